/*
 * Loads a banner-style Moloco ad on behalf of the MAX mediation SDK. load applies the privacy
 * settings MAX reports, picks a Moloco banner size from the MAX format, attaches show and load
 * callbacks that report back to the MAX listener, and then starts the load. The created banner is
 * kept so that destroy can release it. A later load overwrites the kept reference with its own
 * result.
 */
package com.moloco.sdk.adapter.applovin

import android.app.Activity
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.mediation.adapters.moloco.MOLOCO_MAX_VERSION
import com.applovin.mediation.adapters.moloco.setPrivacy
import com.applovin.sdk.AppLovinSdk
import com.moloco.sdk.adapter.AdapterLogger
import com.moloco.sdk.adapter.loadAd
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.Moloco

class ApplovinBannerAdapter(
    private val logger: AdapterLogger,
    private val applovinSdk: AppLovinSdk
) {

    /**
     * Holds the banner created by the most recent load, or null if load has not run or creation
     * returned null.
     */
    private var bannerAd: Banner? = null

    /**
     * Does nothing when no banner is held.
     */
    fun destroy() {
        bannerAd?.destroy()
    }

    fun load(
        parameters: MaxAdapterResponseParameters,
        adFormat: MaxAdFormat,
        activity: Activity,
        listener: MaxAdapterListener,
        adFormatType: AdFormatType
    ) {
        val placementId = parameters.thirdPartyAdPlacementId

        MolocoLogger.adapter(logger.TAG, logger.isDebugBuild, "${adFormatType.toTitlecase()} $placementId")

        // Set privacy settings as reported by MAX SDK.
        setPrivacy(parameters)

        // Create Banner object based on ad format.
        val banner = when (adFormat) {
            // MREC gets the medium-rectangle banner, LEADER gets the tablet banner, and every
            // other format, including a plain banner, falls through to the standard banner.
            MaxAdFormat.MREC -> {
                Moloco.createMREC(activity, placementId)
            }
            MaxAdFormat.LEADER -> {
                Moloco.createBannerTablet(activity, placementId)
            }
            else -> {
                Moloco.createBanner(activity, placementId)
            }
        }

        // When creation returns null, MAX is told INVALID_CONFIGURATION and no load is attempted;
        // bannerAd is still assigned below, so it becomes null.
        if (banner == null) {
            ApplovinCallbacks.Extensions.onAdLoadFailed(listener, MaxAdapterError.INVALID_CONFIGURATION)
        } else {
            val userIdentifier = applovinSdk.userIdentifier

            // Set ad interaction listener.
            banner.setAdShowListener(ApplovinCallbacks.createBannerShowListener(logger, listener, adFormatType))

            val customName = "MOLOCO_SDK_MAX"
            // The banner is handed to the load listener so that, on success, it is passed to
            // ad-view listeners as the loaded view.
            banner.loadAd(
                activity,
                adFormatType,
                placementId,
                userIdentifier,
                customName,
                MOLOCO_MAX_VERSION,
                ApplovinCallbacks.createLoadListener(logger, listener, adFormatType, banner)
            )
        }

        // Store the ad.
        bannerAd = banner
    }
}
