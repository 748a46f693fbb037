package ads

import com.moloco.sdk.publisher.MolocoAdError

/**
 * Callers may omit networkName and error; both default to null.
 */
internal interface TrackingUrlHandler {

    /**
     * Handles a tracking URL
     * @param url The URL to handle
     * @param networkName An optional network name
     * @param error An optional [MolocoAdError]
     */
    fun handle(url: String, networkName: String? = null, error: MolocoAdError? = null): Boolean
}
