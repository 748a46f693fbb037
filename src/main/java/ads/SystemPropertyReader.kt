/*
 * Reads Android system properties by reflection on android.os.SystemProperties. Any reflection
 * failure is printed and treated as an absent value.
 */
package ads

import android.text.TextUtils

public object SystemPropertyReader {

    public fun getBoolean(key: String): Boolean = getString(key).toBoolean()

    /**
     * Returns null both on failure and for an empty value. getBoolean therefore yields false
     * unless the value is "true", ignoring case.
     */
    public fun getString(key: String) = try {
        val klass = Class.forName("android.os.SystemProperties")
        val get = klass.getMethod("get", String::class.java)
        get.invoke(null, key) as String
    } catch (exception: Exception) {
        exception.printStackTrace()
        null
    }?.takeUnless(TextUtils::isEmpty)
}
