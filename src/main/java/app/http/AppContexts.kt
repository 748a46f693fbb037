package app.http

import android.content.Context

/**
 * Update and return the application context.
 */
fun updateContext(updateFromContext: Context? = null): Context {
    // A null argument leaves the stored context unchanged.
    updateFromContext?.also(AppContextHolder::setAppContext)
    return AppContextHolder.appContext
}

/**
 * Get the app context, or null.
 */
fun getContextOrNull(): Context? = try {
    // Reading before any context was set throws, which becomes null here.
    updateContext()
} catch (e: Exception) {
    null
}
