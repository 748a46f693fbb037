/*
 * Adapts a FullscreenAdLoader into a RewardedInterstitialAd and adds reward callbacks around
 * showing. show wraps the caller's listener with tracking, wraps that again in
 * RewardedShowListener, hooks video completion on the loader and then starts the loader's show.
 * The inner listener remembers whether the ad was shown, so closing a shown ad sends
 * onUserRewarded before onAdHidden; VAST ads also report video start on show success.
 */
package ads.banner

import com.moloco.sdk.publisher.FullscreenAd
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.i_2

internal class RewardedAdWrapper(
    private val fullscreenAd: FullscreenAdLoader<RewardedInterstitialAdShowListener>,
    private val placementName: String,
) : RewardedInterstitialAd, FullscreenAd<RewardedInterstitialAdShowListener> by fullscreenAd {

    override fun show(listener: RewardedInterstitialAdShowListener?) {
        val showListener = wrapRewardedShowListener(
            listener = listener,
            provideSdkEvents = { fullscreenAd.sdkEvents },
            provideBUrlData = { fullscreenAd.bUrlData }
        )

        val callback = RewardedShowListener(
            delegate = showListener,
            wrapper = this,
        )

        // The hook is set before show is called, so it is already bound to this show's callback
        // when the show starts.
        fullscreenAd.setOnVideoCompletedListener {
            callback.onRewardedVideoCompleted(
                createAdInfo(
                    placementName,
                ),
            )
        }

        fullscreenAd.show(callback)
    }

    private class RewardedShowListener(
        private val delegate: RewardedInterstitialAdShowListener,
        private val wrapper: RewardedAdWrapper,
    ) : RewardedInterstitialAdShowListener {
        /**
         * Starts false and becomes true only in onAdShowSuccess, so a failed show never grants the
         * reward when the ad is hidden.
         */
        private var adShown = false
        /**
         * Read on each call, so it uses the loader's creative type at that moment, not the type at
         * the time this listener was made.
         */
        private val isVastAd: Boolean get() = wrapper.fullscreenAd.creativeType == i_2.VAST

        override fun onAdClicked(molocoAd: MolocoAd) {
            delegate.onAdClicked(molocoAd)
        }

        override fun onAdHidden(molocoAd: MolocoAd) {
            // A shown ad grants the reward once it is closed
            if (adShown) {
                onUserRewarded(molocoAd)
            }
            delegate.onAdHidden(molocoAd)
        }

        override fun onAdShowFailed(molocoAdError: MolocoAdError) {
            delegate.onAdShowFailed(molocoAdError)
        }

        override fun onAdShowSuccess(molocoAd: MolocoAd) {
            adShown = true

            delegate.onAdShowSuccess(molocoAd)

            // Only VAST ads report the video start here
            if (isVastAd) {
                onRewardedVideoStarted(molocoAd)
            }
        }

        override fun onRewardedVideoCompleted(molocoAd: MolocoAd) {
            delegate.onRewardedVideoCompleted(molocoAd)
        }

        override fun onRewardedVideoStarted(molocoAd: MolocoAd) {
            delegate.onRewardedVideoStarted(molocoAd)
        }

        override fun onUserRewarded(molocoAd: MolocoAd) {
            delegate.onUserRewarded(molocoAd)
        }
    }
}
