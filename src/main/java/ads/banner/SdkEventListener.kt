package ads.banner

import ads.TrackingUrlHandler
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError

/**
 * Wraps an optional listener; SDK events are read through provideSdkEvents at callback time, not
 * captured at construction.
 */
internal class SdkEventListener (
    private val originListener: AdLoad.Listener?,
    private val provideSdkEvents: () -> SdkEvents?,
    private val sdkEventUrlTracker: TrackingUrlHandler,
) : AdLoad.Listener {
    override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
        // Track the SDK event URL for a failed load, if available
        provideSdkEvents.invoke()?.loadFailUrl?.let {
            sdkEventUrlTracker.handle(it, error = molocoAdError)
        }

        // Forwarded after tracking, so the URL is still handled when originListener is null.
        originListener?.onAdLoadFailed(molocoAdError)
    }

    override fun onAdLoadSuccess(molocoAd: MolocoAd) {
        // Track the SDK event URL for a successful load, if available
        provideSdkEvents.invoke()?.loadSuccessUrl?.let {
            sdkEventUrlTracker.handle(it, networkName = molocoAd.networkName)
        }

        originListener?.onAdLoadSuccess(molocoAd)
    }
}
