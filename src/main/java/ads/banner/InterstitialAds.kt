/*
 * Builds interstitial ads and their show listeners. createInterstitialAd puts a FullscreenAdLoader
 * behind an InterstitialAdWrapper, whose show sends the caller's listener through
 * wrapInterstitialShowListener; the resulting InterstitialShowListenerWrapper hands all
 * AdShowListener calls to trackingShowListener.
 */
package ads.banner

import ads.createRendererOptions
import ads.defaultRendererOptions
import network.PersistentHttpRequestFactory
import android.app.Activity
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.InterstitialAdShowListener

/**
 * Builds the loader with a new PersistentHttpRequestFactory and a lambda that turns the loader's
 * config, which may be null, into renderer options; false goes to both option builders, where the
 * rewarded path passes true.
 */
internal fun createInterstitialAd(
    activity: Activity,
    placementName: String,
): InterstitialAd {
    return InterstitialAdWrapper(
        FullscreenAdLoader(
            activity,
            placementName,
            PersistentHttpRequestFactory.create(),
        ) {
            // Falls back to the default options when there is no config or it yields none
            it?.let { config ->
                createRendererOptions(config, false)
            } ?: defaultRendererOptions(false)
        }
    )
}

internal fun wrapInterstitialShowListener(
    listener: InterstitialAdShowListener?,
    provideSdkEvents: () -> SdkEvents?,
    provideBUrlData: () -> BUrlData?,
): InterstitialAdShowListener {
    return InterstitialShowListenerWrapper(
        listener = listener,
        provideSdkEvents = provideSdkEvents,
        provideBUrlData = provideBUrlData
    )
}

internal class InterstitialShowListenerWrapper(
    listener: InterstitialAdShowListener?,
    provideSdkEvents: () -> SdkEvents?,
    provideBUrlData: () -> BUrlData?,
) : InterstitialAdShowListener,
    AdShowListener by trackingShowListener(
        listener,
        provideSdkEvents,
        provideBUrlData,
    )
