/*
 * Builds a banner view for an activity and a show listener for it. The listener factory passes the
 * publisher's listener, possibly null, and two data providers to trackingShowListener, so each
 * show callback goes through that tracking layer before reaching publisher code.
 */
package ads.banner

import android.app.Activity
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import util.ComposeAction

object BannerFactory {
    @JvmStatic
    fun createBanner(
        activity: Activity,
        placementName: String,
        verifyBannerVisible: Boolean
    ): Banner =
        MolocoBannerView(
            activity = activity,
            placementName = placementName,
            verifyBannerVisible = verifyBannerVisible
        )

    /**
     * The two providers are handed on without being invoked here, so event and URL data is read
     * later by the tracking listener, not fixed when the listener is created.
     */
    @JvmStatic
    fun createShowListener(
        listener: BannerAdShowListener?,
        provideSdkEvents: ComposeAction<SdkEvents>,
        provideBUrlData: ComposeAction<BUrlData?>
    ): BannerAdShowListener =
        ShowListenerWrapper(
            delegate = listener,
            provideSdkEvents = provideSdkEvents,
            provideBUrlData = provideBUrlData
        )

    // Forwards every show event to a tracking listener that wraps the publisher's listener.
    private class ShowListenerWrapper(
        delegate: BannerAdShowListener?,
        provideSdkEvents: ComposeAction<SdkEvents>,
        provideBUrlData: ComposeAction<BUrlData?>
    ) : BannerAdShowListener, AdShowListener {
        // Built once at construction and shared by all four overrides, so this class never calls
        // the publisher's listener directly.
        private val delegate =
            trackingShowListener(delegate, provideSdkEvents, provideBUrlData)

        override fun onAdShowSuccess(molocoAd: MolocoAd) {
            delegate.onAdShowSuccess(molocoAd)
        }

        override fun onAdShowFailed(molocoAdError: MolocoAdError) {
            delegate.onAdShowFailed(molocoAdError)
        }

        override fun onAdClicked(molocoAd: MolocoAd) {
            delegate.onAdClicked(molocoAd)
        }

        override fun onAdHidden(molocoAd: MolocoAd) {
            delegate.onAdHidden(molocoAd)
        }
    }
}
