/*
 * Shared helpers for the AdMob adapters: building AdError values with a fixed domain, and reading
 * the placement ID from the server parameters.
 */
package ad.revenue

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import org.json.JSONObject

internal fun createAdError(errorCode: Int, errorMessage: String): AdError {
    return AdError(errorCode, errorMessage, "com.adsdk.customadapters.admob.admob2admob")
}

internal fun MediationAdConfiguration.getPlacementId(): String {
    // The server parameter "parameter" holds JSON, so {"placementId":"x"} yields "x". A missing
    // value, bad JSON or a missing key yields an empty string.
    val placementId = this.getServerParameters().getString("parameter")
    if (placementId != null) {
        return try {
            val jsonObject = JSONObject(placementId)
            jsonObject.getString("placementId")
        } catch (e: Exception) {
            ""
        }
    }
    return ""
}
