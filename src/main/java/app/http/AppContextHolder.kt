/*
 * Keeps the application context in a process-wide volatile field; reading appContext before
 * setAppContext throws.
 */
package app.http

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
internal object AppContextHolder {
    @Volatile
    private lateinit var value: Context

    val appContext: Context
        get() = value

    fun setAppContext(context: Context) {
        // Stores the application context rather than the passed one.
        value = context.applicationContext
    }
}
