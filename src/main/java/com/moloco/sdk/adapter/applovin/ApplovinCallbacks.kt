/*
 * Translates Moloco load and show events into calls on MAX adapter listeners. The factory methods
 * build Moloco listeners that log each event with the format name and then forward it through
 * Extensions. Extensions chooses the MAX callback by checking which listener subtype was passed
 * in. The fullscreen listener reuses the banner show listener for the four shared events and adds
 * rewarded events, which reach MAX only when the listener is a rewarded one. An event that has no
 * matching callback for the listener's type is dropped without notice.
 */
package com.moloco.sdk.adapter.applovin

import android.view.View
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.moloco.sdk.adapter.AdapterLogger
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener

object ApplovinCallbacks {
    /**
     * Every show failure reaches MAX as AD_DISPLAY_FAILED, whatever the Moloco error was. For an
     * ad-view listener, failures and hides end in Extensions branches that do not cover ad-view
     * listeners, so nothing is called.
     */
    fun createBannerShowListener(logger: AdapterLogger, maxAdListener: MaxAdapterListener, adFormatType: AdFormatType) =
        object : BannerAdShowListener {
            override fun onAdShowSuccess(molocoAd: MolocoAd) {
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ")
                Extensions.onAdShowSuccess(maxAdListener)
            }

            override fun onAdShowFailed(molocoAdError: MolocoAdError) {
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ")
                Extensions.onAdShowFailed(maxAdListener, MaxAdapterError.AD_DISPLAY_FAILED)
            }

            override fun onAdHidden(molocoAd: MolocoAd) {
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ")
                Extensions.onAdHidden(maxAdListener)
            }

            override fun onAdClicked(molocoAd: MolocoAd) {
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ")
                Extensions.onAdClicked(maxAdListener)
            }
        }

    fun createFullscreenAdShowListener(logger: AdapterLogger, maxAdListener: MaxAdapterListener, adFormatType: AdFormatType, reward: MaxReward? = null) =
        object : RewardedInterstitialAdShowListener {
            // Delegating means interstitial and rewarded ads share exactly the banner handling of
            // display, failure, hide and click.
            private val defaultShowListener = createBannerShowListener(logger, maxAdListener, adFormatType)

            override fun onAdShowSuccess(molocoAd: MolocoAd) {
                defaultShowListener.onAdShowSuccess(molocoAd)
            }

            override fun onAdShowFailed(molocoAdError: MolocoAdError) {
                defaultShowListener.onAdShowFailed(molocoAdError)
            }

            override fun onAdHidden(molocoAd: MolocoAd) {
                defaultShowListener.onAdHidden(molocoAd)
            }

            override fun onAdClicked(molocoAd: MolocoAd) {
                defaultShowListener.onAdClicked(molocoAd)
            }

            // Passes the reward given at creation, which may be null. The safe cast yields null
            // for non-rewarded listeners, so they skip this call.
            override fun onUserRewarded(molocoAd: MolocoAd) {
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ")
                (maxAdListener as? MaxRewardedAdapterListener)?.onUserRewarded(reward)
            }

            // Uses the same safe cast, so only rewarded listeners hear that the video started.
            override fun onRewardedVideoStarted(molocoAd: MolocoAd) {
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ")
                (maxAdListener as? MaxRewardedAdapterListener)?.onRewardedAdVideoStarted()
            }

            // Uses the same safe cast, so only rewarded listeners hear that the video completed.
            override fun onRewardedVideoCompleted(molocoAd: MolocoAd) {
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ")
                (maxAdListener as? MaxRewardedAdapterListener)?.onRewardedAdVideoCompleted()
            }
        }

    /**
     * bannerAd is the view that ad-view listeners receive on success. Fullscreen callers can leave
     * it null, because interstitial and rewarded callbacks take no view.
     */
    fun createLoadListener(logger: AdapterLogger, maxAdListener: MaxAdapterListener, adFormatType: AdFormatType, bannerAd: View? = null) =
        object : AdLoad.Listener {
            override fun onAdLoadSuccess(molocoAd: MolocoAd) {
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ")
                Extensions.onAdLoadSuccess(maxAdListener, bannerAd)
            }

            override fun onAdLoadFailed(molocoAdError: MolocoAdError) {
                MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} ")
                // Any Moloco load error is reported to MAX as NO_FILL.
                Extensions.onAdLoadFailed(maxAdListener, MaxAdapterError.NO_FILL)
            }
        }

    /**
     * Each function dispatches on the listener subtype with a when that has no else. A listener
     * matching none of the branches gets no call. A listener implementing several subtypes gets
     * only the first matching branch.
     */
    object Extensions {
        fun onAdShowSuccess(listener: MaxAdapterListener) {
            when (listener) {
                is MaxAdViewAdapterListener -> listener.onAdViewAdDisplayed()
                is MaxInterstitialAdapterListener -> listener.onInterstitialAdDisplayed()
                is MaxRewardedAdapterListener -> listener.onRewardedAdDisplayed()
            }
        }

        /**
         * Has no ad-view branch, so a display failure on a banner listener is not forwarded.
         */
        fun onAdShowFailed(listener: MaxAdapterListener, error: MaxAdapterError) {
            when (listener) {
                is MaxInterstitialAdapterListener -> listener.onInterstitialAdDisplayFailed(error)
                is MaxRewardedAdapterListener -> listener.onRewardedAdDisplayFailed(error)
            }
        }

        /**
         * Has no ad-view branch, so a hide on a banner listener is not forwarded.
         */
        fun onAdHidden(listener: MaxAdapterListener) {
            when (listener) {
                is MaxInterstitialAdapterListener -> listener.onInterstitialAdHidden()
                is MaxRewardedAdapterListener -> listener.onRewardedAdHidden()
            }
        }

        fun onAdClicked(listener: MaxAdapterListener) {
            when (listener) {
                is MaxAdViewAdapterListener -> listener.onAdViewAdClicked()
                is MaxInterstitialAdapterListener -> listener.onInterstitialAdClicked()
                is MaxRewardedAdapterListener -> listener.onRewardedAdClicked()
            }
        }

        /**
         * view defaults to null, so an ad-view listener given no view receives
         * onAdViewAdLoaded(null).
         */
        fun onAdLoadSuccess(listener: MaxAdapterListener, view: View? = null) {
            when (listener) {
                is MaxAdViewAdapterListener -> listener.onAdViewAdLoaded(view)
                is MaxInterstitialAdapterListener -> listener.onInterstitialAdLoaded()
                is MaxRewardedAdapterListener -> listener.onRewardedAdLoaded()
            }
        }

        fun onAdLoadFailed(listener: MaxAdapterListener, error: MaxAdapterError) {
            when (listener) {
                is MaxAdViewAdapterListener -> listener.onAdViewAdLoadFailed(error)
                is MaxInterstitialAdapterListener -> listener.onInterstitialAdLoadFailed(error)
                is MaxRewardedAdapterListener -> listener.onRewardedAdLoadFailed(error)
            }
        }
    }
}
