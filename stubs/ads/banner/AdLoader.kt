// Stand-in for the ad service's ad loader (not held here). A load reads the bid JSON (see
// ortb.model.Bid) and answers on the main looper: failed when the placement's ad cap has no ads
// left or the bid gives no creative loader, else loaded, counting one ad against the cap.
package ads.banner

import android.os.Handler
import android.os.Looper
import app.peldalio.PeldaLio
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.XenossAdLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import renderer.AdRendererFactory
import standin.Trace

internal class AdLoader(
    private val scope: CoroutineScope,
    private val placementName: String,
    private val peldaLio: PeldaLio,
    private val recreateXenossAdLoader: (Bid) -> XenossAdLoader?,
    private val adRendererFactory: AdRendererFactory,
) : AdLoad {
    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) {
        Trace.out("moloco", "load($placementName)")
        val bid = Bid.parse(bidResponseJson)
        val tracked = createSdkEventListener(listener) { bid?.sdkEvents }
        scope.launch {
            val error = when {
                peldaLio.getRemainingAds() == 0 -> "ad cap reached"
                bid == null || recreateXenossAdLoader(bid) == null -> "no ad in the bid"
                else -> null.also { peldaLio.incrementUsedAdCount() }
            }
            Handler(Looper.getMainLooper()).post {
                if (error == null) tracked.onAdLoadSuccess(createAdInfo(placementName))
                else tracked.onAdLoadFailed(MolocoAdError(placementName, error))
            }
        }
    }
}
