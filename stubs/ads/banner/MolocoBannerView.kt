// Stand-in for the ad service's banner view (not held here). A load reads the bid JSON (see
// ortb.model.Bid) and answers on the main looper: loaded if the bid has an ad, then displayed
// (when visible, if asked to verify that), else failed. Show events are tracked through
// BannerFactory.createShowListener.
package ads.banner

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.createAdInfo
import standin.Trace

internal class MolocoBannerView(
    activity: Activity,
    private val placementName: String,
    private val verifyBannerVisible: Boolean,
) : Banner(activity) {
    private var bid: Bid? = null
    private var showListener = track(null)

    private fun track(listener: BannerAdShowListener?) = BannerFactory.createShowListener(
        listener,
        { bid?.sdkEvents ?: SdkEvents() },
        { bid?.let { b -> b.burl?.let { BUrlData(it, b.price) } } },
    )

    override fun setAdShowListener(listener: BannerAdShowListener?) {
        showListener = track(listener)
    }

    override fun load(bidResponseJson: String, listener: AdLoad.Listener?) {
        Trace.out("moloco", "load($placementName)")
        val loaded = Bid.parse(bidResponseJson)
        val tracked = createSdkEventListener(listener) { loaded?.sdkEvents }
        Handler(Looper.getMainLooper()).post {
            if (loaded == null || loaded.adm.isBlank()) {
                tracked.onAdLoadFailed(MolocoAdError(placementName, "no ad in the bid"))
                return@post
            }
            bid = loaded
            val ad = createAdInfo(placementName)
            tracked.onAdLoadSuccess(ad)
            if (!verifyBannerVisible || isShown) showListener.onAdShowSuccess(ad)
        }
    }
}
