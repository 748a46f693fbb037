/*
 * Adapts a FullscreenAdLoader into an InterstitialAd by passing every FullscreenAd call straight
 * to the loader, except show, which first wraps the caller's listener.
 */
package ads.banner

import com.moloco.sdk.publisher.FullscreenAd
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.InterstitialAdShowListener

internal class InterstitialAdWrapper(
    private val fullscreenAd: FullscreenAdLoader<InterstitialAdShowListener>
) : InterstitialAd, FullscreenAd<InterstitialAdShowListener> by fullscreenAd {
    override fun show(listener: InterstitialAdShowListener?) {
        // The wrapper gets lambdas rather than values, so each call reads the loader's sdkEvents
        // and bUrlData as they are at that moment.
        fullscreenAd.show(
            wrapInterstitialShowListener(
                listener = listener,
                provideSdkEvents = { fullscreenAd.sdkEvents },
                provideBUrlData = { fullscreenAd.bUrlData }
            )
        )
    }
}
