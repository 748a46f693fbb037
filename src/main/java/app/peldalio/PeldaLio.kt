/*
 * Reports how many ads remain under the caps and records each ad used.
 */
package app.peldalio

internal interface PeldaLio {
    suspend fun getRemainingAds(): Int?
    suspend fun incrementUsedAdCount()
}
