// Stand-in for the ad service's full-screen ad (not held here). A load reads the bid JSON (see
// ortb.model.Bid) and answers on the main looper: loaded if the bid has an ad, else failed, with
// the load tracked by createSdkEventListener. A show answers displayed, then (for a VAST video)
// video completed, then hidden; without a loaded ad it answers failed.
package ads.banner

import ads.RendererConfig
import ads.RendererOptions
import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.FullscreenAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.i_2
import network.PersistentHttpRequest
import standin.Trace

internal class FullscreenAdLoader<L : AdShowListener>(
    private val activity: Activity,
    private val placementName: String,
    private val requestFactory: PersistentHttpRequest,
    private val createOptions: (RendererConfig?) -> RendererOptions,
) : FullscreenAd<L> {
    private val main = Handler(Looper.getMainLooper())
    private var bid: Bid? = null
    private var onVideoCompleted: () -> Unit = {}

    var sdkEvents: SdkEvents? = null
        private set
    var bUrlData: BUrlData? = null
        private set
    var creativeType: i_2? = null
        private set

    fun setOnVideoCompletedListener(listener: () -> Unit) {
        onVideoCompleted = listener
    }

    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) {
        Trace.out("moloco", "load($placementName)")
        val loaded = Bid.parse(bidResponseJson)
        sdkEvents = loaded?.sdkEvents
        val tracked = createSdkEventListener(listener) { sdkEvents }
        main.post {
            if (loaded == null || loaded.adm.isBlank()) {
                tracked.onAdLoadFailed(MolocoAdError(placementName, "no ad in the bid"))
            } else {
                bid = loaded
                bUrlData = loaded.burl?.let { BUrlData(it, loaded.price) }
                creativeType = if (loaded.adm.trimStart().startsWith("<VAST")) i_2.VAST else i_2.HTML
                tracked.onAdLoadSuccess(createAdInfo(placementName))
            }
        }
    }

    override fun show(listener: L?) {
        val options = createOptions(null)
        Trace.out("moloco", "show($placementName, rewarded=${options.isRewarded})")
        val ad = createAdInfo(placementName)
        main.post {
            if (bid == null) {
                listener?.onAdShowFailed(MolocoAdError(placementName, "no ad loaded"))
                return@post
            }
            bid = null
            listener?.onAdShowSuccess(ad)
            if (creativeType == i_2.VAST) onVideoCompleted()
            listener?.onAdHidden(ad)
        }
    }
}
