package ads

import android.net.Uri
import com.moloco.sdk.internal.MolocoLogger
import config.SdkRegions.Region
import network.PersistentHttpRequest

/**
 * @param endpoint The endpoint to send HTTP request to
 * @param applicationPackageName The package name for this app, which is sent to the server in tracking data
 */
internal class InitTrackingApiImpl(
    private val endpoint: String,
    private val applicationPackageName: String,
    /**
     * Reference to a [PersistentHttpRequest]
     */
    private val persistentHttpRequest: PersistentHttpRequest
) : Presenter {

    /**
     * Sends tracking data to the server
     * @param initStatus status result of the SDK initialization
     * @param region [Region] to send this tracking data to
     */
    override fun show(initStatus: Result<Unit, Int?>, region: Region) {
        // Any exception while building or sending is logged and swallowed, so reporting init
        // status never throws to the caller.
        try {
            // Regions without a code return early, so nothing is sent for them.
            val host = endpoint.replace("{{region}}", region.toCode() ?: return)
            val baseUri = Uri.parse(host).buildUpon()
                .appendQueryParameter("package_name", applicationPackageName)
                .appendQueryParameter("status", if (initStatus is Result.Success) "true" else "false")
            val uri = when {
                // err_code is added only for a failure with a non-null error; a null error sends
                // just status=false.
                initStatus is Result.Failure && initStatus.error != null ->
                    baseUri.appendQueryParameter("err_code", "${initStatus.error}")
                else ->
                    baseUri
            }
            persistentHttpRequest.send(uri.build().toString())
        } catch (e: Exception) {
            MolocoLogger.error("InitTrackingApiImpl", e.toString())
        }
    }

    companion object {
        private fun Region.toCode(): String? {
            return when (this) {
                Region.US -> "us"
                Region.EU -> "eu"
                // ASIA and INDIA both report to the "asia" host.
                Region.ASIA, Region.INDIA -> "asia"
                else -> null
            }
        }
    }
}
