@file:JvmName("NullChecksKt")

package com.ironsource.mediationsdk.utils

import com.ironsource.mediationsdk.logger.IronLog

/**
 * A utility function to get an object, or a default object if it is null.
 *
 * @param T the type of the object
 * @param value the object (can be null)
 * @param defaultValue the default object
 * @return the object if it is not null, the default object otherwise
 */
fun <T> firstNonNull(value: T?, defaultValue: T): T {
    // Elvis operator keeps falsy but non-null values such as 0, false or an empty string; only
    // null falls back to the default.
    return value ?: defaultValue
}

/**
 * A utility function to check if an object is not null, or log an error message if it is.
 *
 * @param obj the object to check (can be null)
 * @param errorMessage the error message to log if the object is null
 * @return true if the object is not null, false otherwise
 */
fun checkNotNullLogged(obj: Any?, errorMessage: String): Boolean {
    // Logs through IronLog.API at error level, so a null here is reported but never thrown;
    // callers must branch on the returned flag.
    return if (obj == null) {
        IronLog.API.error(errorMessage)
        false
    } else {
        true
    }
}
