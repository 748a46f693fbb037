/*
 * Builds an AdController from parsed ad data. It derives the linear state, an optional companion
 * state and the tracker URL lists, and bundles them into an AdState with no current part set. It
 * then passes the skip, store and close flags unchanged to AdControllerImpl.
 */
package vast.render

import android.app.Activity
import companion.controller.CompanionState
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import ads.AdData
import linear.LinearState

fun createAdController(
    ad: AdData,
    externalLinkHandler: ExternalLinkHandler,
    activity: Activity,
    mute: Boolean,
    overrideSkipEnabled: Boolean?,
    overrideSkipEnabledDelaySeconds: Int,
    autoStoreOnSkip: Boolean,
    autoStoreOnComplete: Boolean,
    closeDelaySeconds: Int,
): AdController {
    // Playback state starts at play head 0, with the caller's mute flag applied from the start.
    val linearState = LinearState(ad = ad.linear, playHead = 0, isMute = mute)

    // A null creative leaves companionState null, which makes the controller skip straight to
    // dismissal and zero the close countdown.
    val companionState = ad.creative?.let { CompanionState(companion = it) }

    // Close and click URLs come from the linear trackers, while impression and error URLs come
    // from the ad itself.
    val vastTrackerState = VastTrackerState(
        impressionUrls = ad.impressionUrls,
        closeUrls = ad.linear.trackers.closeUrls,
        errorUrls = ad.errorUrls,
        clickUrls = ad.linear.trackers.clickUrls,
    )

    val adState = AdState(
        linearState = linearState,
        companionState = companionState,
        vastTrackerState = vastTrackerState,
    )

    return AdControllerImpl(
        adState = adState,
        externalLinkHandler = externalLinkHandler,
        activity = activity,
        overrideSkipEnabled = overrideSkipEnabled,
        overrideSkipEnabledDelaySeconds = overrideSkipEnabledDelaySeconds,
        autoStoreOnSkip = autoStoreOnSkip,
        autoStoreOnComplete = autoStoreOnComplete,
        closeDelaySeconds = closeDelaySeconds,
    )
}
