// Stand-in for the Moloco SDK's publisher API (not served): the ad, error, load and show-listener
// types and the ad interfaces that the SDK's ads implement.
package com.moloco.sdk.publisher

import android.content.Context
import android.widget.FrameLayout
import standin.Trace

data class MolocoAd(val adUnitId: String, val networkName: String = "Moloco")

data class MolocoAdError(val adUnitId: String, val description: String)

fun createAdInfo(placementName: String) = MolocoAd(placementName)

interface AdLoad {
    fun load(bidResponseJson: String, listener: Listener?)

    interface Listener {
        fun onAdLoadSuccess(molocoAd: MolocoAd)
        fun onAdLoadFailed(molocoAdError: MolocoAdError)
    }
}

interface AdShowListener {
    fun onAdShowSuccess(molocoAd: MolocoAd)
    fun onAdShowFailed(molocoAdError: MolocoAdError)
    fun onAdClicked(molocoAd: MolocoAd)
    fun onAdHidden(molocoAd: MolocoAd)
}

interface BannerAdShowListener : AdShowListener

interface InterstitialAdShowListener : AdShowListener

interface RewardedInterstitialAdShowListener : AdShowListener {
    fun onRewardedVideoStarted(molocoAd: MolocoAd)
    fun onRewardedVideoCompleted(molocoAd: MolocoAd)
    fun onUserRewarded(molocoAd: MolocoAd)
}

interface FullscreenAd<L : AdShowListener> : AdLoad {
    fun show(listener: L?)
}

interface InterstitialAd : FullscreenAd<InterstitialAdShowListener>

interface RewardedInterstitialAd : FullscreenAd<RewardedInterstitialAdShowListener>

/** A banner is a view that loads its ad and reports its show events. */
abstract class Banner(context: Context) : FrameLayout(context), AdLoad {
    abstract fun setAdShowListener(listener: BannerAdShowListener?)

    /** Stops reporting the banner's show events. */
    open fun destroy() {
        setAdShowListener(null)
        Trace.out("moloco", "destroy()")
    }
}
