/*
 * Drives the adapter class loaded by name through Google Mobile Ads' mediation interfaces under
 * Robolectric. Each load gets a callback from callback(), which prints onSuccess or onFailure and
 * hands the loaded ad to a lambda that keeps it in a local. The callback then returns a proxy that
 * prints every event the adapter reports later. After each load the main looper is idled so posted
 * work finishes before the kept ad is used, and a still-null ad fails at !!.
 */
package examples

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.rewarded.RewardItem
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.lang.reflect.Proxy

/**
 * Google Mobile Ads' part for the AdMob custom-event adapters: creates the Adapter by class name,
 * loads each format and prints what its callbacks get, taps the banner, shows the full-screen ads
 * (the interstitial twice), then loads with an empty placement id.
 */
@RunWith(RobolectricTestRunner::class)
class AdmobAdaptersExample {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) = Launch.run(AdmobAdaptersExample::class.java)
    }

    /**
     * A reward item prints as its amount and type and an error as its own text; anything else
     * prints only its simple class name, or null for null.
     */
    private fun describe(arg: Any?): String = when (arg) {
        is RewardItem -> "${arg.amount} ${arg.type}"
        is AdError -> "$arg"
        else -> "${arg?.javaClass?.simpleName}"
    }

    /** A load callback that prints what it gets; a loaded ad gets an event callback that prints each event. */
    private fun <A, C> callback(format: String, events: Class<C>, loaded: (A) -> Unit = {}) = object : MediationAdLoadCallback<A, C> {
        // Prints first, then hands the ad to loaded, then returns the event proxy that the adapter
        // uses for later events such as clicks and shows.
        override fun onSuccess(ad: A): C {
            println("$format <- onSuccess(${describe(ad)})")
            loaded(ad)
            // The proxy implements only the events interface and returns null from every method.
            // That suits void methods; a method returning a primitive would throw on the null.
            return events.cast(Proxy.newProxyInstance(events.classLoader, arrayOf(events)) { _, method, args ->
                println("$format <- ${method.name}(${args.orEmpty().joinToString { describe(it) }})")
                null
            })
        }

        override fun onFailure(error: AdError) = println("$format <- onFailure($error)")
    }

    @Test
    fun run() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Created through reflection with its no-argument constructor; a missing class throws
        // ClassNotFoundException before anything loads.
        val adapter = Class.forName("ad.revenue.AdmobMediationAdapter").getDeclaredConstructor().newInstance() as Adapter
        // Builds the server parameter as JSON text: params("banner-id") puts
        // {"placementId":"banner-id"} under the key parameter, and params("") gives an empty id.
        fun params(id: String) = Bundle().apply { putString("parameter", """{"placementId":"$id"}""") }
        // Runs every task queued on the main looper without moving the clock.
        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        var banner: MediationBannerAd? = null
        adapter.loadBannerAd(MediationBannerAdConfiguration(activity, params("banner-id"), AdSize.BANNER),
            callback("banner", MediationBannerAdCallback::class.java) { banner = it })
        idle()
        // Any event the click triggers is printed by the banner's event proxy.
        banner!!.view.performClick()

        var interstitial: MediationInterstitialAd? = null
        adapter.loadInterstitialAd(MediationInterstitialAdConfiguration(activity, params("interstitial-id")),
            callback("interstitial", MediationInterstitialAdCallback::class.java) { interstitial = it })
        idle()
        interstitial!!.showAd(activity)
        idle()
        // Shows the same ad a second time. The next line reads the last message logged under the
        // tag TAG, and last() throws if nothing was logged there.
        interstitial!!.showAd(activity)
        println("interstitial shown again: ${ShadowLog.getLogsForTag("TAG").last().msg}")

        var rewarded: MediationRewardedAd? = null
        adapter.loadRewardedAd(MediationRewardedAdConfiguration(activity, params("rewarded-id")),
            callback("rewarded", MediationRewardedAdCallback::class.java) { rewarded = it })
        idle()
        rewarded!!.showAd(activity)
        idle()

        adapter.loadNativeAd(MediationNativeAdConfiguration(activity, params("native-id")),
            callback<UnifiedNativeAdMapper, MediationNativeAdCallback>("native", MediationNativeAdCallback::class.java) {
                // The safe calls print null for an absent icon or media view, and the as? cast
                // gives null text when the AdChoices view is not a TextView.
                println("  headline '${it.headline}', body '${it.body}', call to action '${it.callToAction}', icon ${it.icon?.uri}, " +
                        "media ${it.mediaView?.javaClass?.simpleName} ${it.mediaContentAspectRatio}, rating ${it.starRating}, " +
                        "store ${it.store}, price ${it.price}, advertiser ${it.advertiser}, AdChoices '${(it.adChoicesContent as? TextView)?.text}'")
            })
        idle()

        println("empty placement id:")
        // No idle follows, so only callbacks that the load makes before it returns are printed.
        adapter.loadInterstitialAd(MediationInterstitialAdConfiguration(activity, params("")), callback("interstitial", MediationInterstitialAdCallback::class.java))
    }
}
