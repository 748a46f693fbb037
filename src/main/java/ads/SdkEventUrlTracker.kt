package ads

import com.moloco.sdk.publisher.MolocoAdError
import network.PersistentHttpRequest
import network.PersistentHttpRequestFactory

/**
 * Fires an SDK event's tracking URL; a blank URL is not handled.
 */
internal class SdkEventUrlTracker(private val persistentHttpRequest: PersistentHttpRequest) : TrackingUrlHandler {
    /**
     * networkName and error are accepted but not read here; only the URL is sent.
     */
    override fun handle(url: String, networkName: String?, error: MolocoAdError?): Boolean {
        // false tells the caller that nothing was sent.
        if (url.isBlank()) return false
        persistentHttpRequest.send(url)
        return true
    }
}

internal fun createSdkEventUrlTracker(): TrackingUrlHandler =
    SdkEventUrlTracker(PersistentHttpRequestFactory.create())
