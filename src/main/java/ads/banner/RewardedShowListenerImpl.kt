package ads.banner

import ads.TrackingUrlHandler
import ads.WinNotifier
import ads.createSdkEventUrlTracker
import ads.getWinNotifier
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener

/**
 * Tracks an ad's show events, then forwards them to the publisher's listener (which may be null):
 * a shown ad sends the win notice for its bid and fires the show URL, a failed show and a click
 * fire theirs. Reward and video events reach a rewarded listener unchanged.
 */
internal class RewardedShowListenerImpl(
    private val listener: AdShowListener?,
    private val provideSdkEvents: () -> SdkEvents?,
    private val provideBUrlData: () -> BUrlData?,
    private val sdkEventUrlTracker: TrackingUrlHandler = createSdkEventUrlTracker(),
    private val winNotifier: WinNotifier = getWinNotifier(),
) : BannerAdShowListener, InterstitialAdShowListener, RewardedInterstitialAdShowListener {
    /**
     * Null when the listener is null or not rewarded; reward and video events are then dropped.
     */
    private val rewardedListener get() = listener as? RewardedInterstitialAdShowListener

    override fun onAdShowSuccess(molocoAd: MolocoAd) {
        // The win notice goes out before the show URL, and both before the publisher hears of the
        // show.
        provideBUrlData()?.let { winNotifier.notifyWin(it.burl, it.price) }
        // Skipped when there are no SDK events or no show URL; a blank URL is refused by the
        // tracker.
        provideSdkEvents()?.showSuccessUrl?.let { sdkEventUrlTracker.handle(it, networkName = molocoAd.networkName) }
        listener?.onAdShowSuccess(molocoAd)
    }

    override fun onAdShowFailed(molocoAdError: MolocoAdError) {
        // The fail URL is tracked before the publisher's listener is told.
        provideSdkEvents()?.showFailUrl?.let { sdkEventUrlTracker.handle(it, error = molocoAdError) }
        listener?.onAdShowFailed(molocoAdError)
    }

    override fun onAdClicked(molocoAd: MolocoAd) {
        provideSdkEvents()?.clickUrl?.let { sdkEventUrlTracker.handle(it, networkName = molocoAd.networkName) }
        listener?.onAdClicked(molocoAd)
    }

    /**
     * Hiding fires no tracking URL.
     */
    override fun onAdHidden(molocoAd: MolocoAd) {
        listener?.onAdHidden(molocoAd)
    }

    override fun onRewardedVideoStarted(molocoAd: MolocoAd) {
        rewardedListener?.onRewardedVideoStarted(molocoAd)
    }

    override fun onRewardedVideoCompleted(molocoAd: MolocoAd) {
        rewardedListener?.onRewardedVideoCompleted(molocoAd)
    }

    override fun onUserRewarded(molocoAd: MolocoAd) {
        rewardedListener?.onUserRewarded(molocoAd)
    }
}

/**
 * The show tracking of banners and interstitials, with the shared URL tracker and win notifier.
 */
internal fun trackingShowListener(
    listener: AdShowListener?,
    provideSdkEvents: () -> SdkEvents?,
    provideBUrlData: () -> BUrlData?,
) = RewardedShowListenerImpl(listener, provideSdkEvents, provideBUrlData)
