/*
 * Builds rewarded interstitial ads and their tracking show listeners, following the interstitial
 * path but passing true to the renderer option builders.
 */
package ads.banner

import ads.createRendererOptions
import ads.defaultRendererOptions
import ads.createSdkEventUrlTracker
import ads.getWinNotifier
import network.PersistentHttpRequestFactory
import android.app.Activity
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener

internal fun createRewardedInterstitialAd(
    activity: Activity,
    placementName: String,
): RewardedInterstitialAd {
    // placementName also goes to the wrapper, which uses it to build the ad info sent with video
    // completion.
    return RewardedAdWrapper(
        fullscreenAd = FullscreenAdLoader(
            activity,
            placementName,
            PersistentHttpRequestFactory.create(),
        ) {
            // Falls back to the default options when there is no config or it yields none
            it?.let { config ->
                createRendererOptions(config, true)
            } ?: defaultRendererOptions(true)
        },
        placementName = placementName
    )
}

internal fun wrapRewardedShowListener(
    listener: RewardedInterstitialAdShowListener?,
    provideSdkEvents: () -> SdkEvents?,
    provideBUrlData: () -> BUrlData?,
): RewardedInterstitialAdShowListener {
    // Unlike the interstitial path, this listener also gets an SDK event URL tracker and a win
    // notifier, created here on every show call.
    return RewardedShowListenerImpl(
        listener,
        provideSdkEvents,
        provideBUrlData,
        createSdkEventUrlTracker(),
        getWinNotifier()
    )
}
