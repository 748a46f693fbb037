/*
 * Runs the AdMob mediation adapter under Robolectric for each ad format and records every callback
 * it makes, in order. Each test passes a placement id as JSON inside the parameter bundle and
 * loads through recorder. It then idles the main looper so the load finishes, acts on the loaded
 * ad kept in ad, and compares the event list. An empty or absent placement id must fail every
 * format with code 101.
 */
package ad.revenue

import android.app.Activity
import android.os.Bundle
import android.os.Looper
import android.widget.ImageView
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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class AdmobMediationAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val adapter: Adapter = AdmobMediationAdapter()
    private val events = mutableListOf<String>()
    /**
     * The last ad handed to onSuccess. Tests cast it to the format's mediation ad type before
     * acting on it.
     */
    private var ad: Any? = null

    /**
     * Puts the id into the JSON string the adapter reads under the parameter key. An empty id
     * gives an empty placementId.
     */
    private fun params(id: String) = Bundle().apply { putString("parameter", """{"placementId":"$id"}""") }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A load callback that keeps the loaded ad and records every call, with an error's code or a reward's amount. */
    private fun <A, C> recorder(events: Class<C>) = object : MediationAdLoadCallback<A, C> {
        override fun onSuccess(ad: A): C {
            this@AdmobMediationAdapterTest.ad = ad
            this@AdmobMediationAdapterTest.events += "loaded"
            // Returns a dynamic proxy of the callback interface. Each call appends the method name
            // followed by the RewardItem amount of each argument, so onUserEarnedReward with
            // amount 1 records onUserEarnedReward1. An argument of any other type fails the cast.
            // A no-argument call gets null args, hence orEmpty. The proxy returns null, which fits
            // void methods.
            return events.cast(Proxy.newProxyInstance(events.classLoader, arrayOf(events)) { _, method, args ->
                this@AdmobMediationAdapterTest.events += method.name + args.orEmpty().joinToString { "${(it as RewardItem).amount}" }
                null
            })
        }

        override fun onFailure(error: AdError) {
            this@AdmobMediationAdapterTest.events += "failed ${error.code}: ${error.message}"
        }
    }

    @Test
    fun bannerLoadsAndReportsImpressionAndClick() {
        adapter.loadBannerAd(MediationBannerAdConfiguration(activity, params("banner-id"), AdSize.BANNER), recorder(MediationBannerAdCallback::class.java))
        idle()
        (ad as MediationBannerAd).view.performClick()
        assertEquals(listOf("loaded", "reportAdImpression", "reportAdClicked"), events)
    }

    @Test
    fun interstitialShowsOnceAfterLoad() {
        adapter.loadInterstitialAd(MediationInterstitialAdConfiguration(activity, params("interstitial-id")), recorder(MediationInterstitialAdCallback::class.java))
        idle()
        // The second show must add no events, so the interstitial shows only once per load.
        repeat(2) { (ad as MediationInterstitialAd).showAd(activity); idle() }
        assertEquals(listOf("loaded", "onAdOpened", "reportAdImpression", "onAdClosed"), events)
    }

    @Test
    fun rewardedShowRewardsTheViewer() {
        adapter.loadRewardedAd(MediationRewardedAdConfiguration(activity, params("rewarded-id")), recorder(MediationRewardedAdCallback::class.java))
        idle()
        (ad as MediationRewardedAd).showAd(activity)
        idle()
        // The reward is reported after the impression and before the close.
        assertEquals(listOf("loaded", "onAdOpened", "reportAdImpression", "onUserEarnedReward1", "onAdClosed"), events)
    }

    @Test
    fun nativeAdIsMapped() {
        adapter.loadNativeAd(MediationNativeAdConfiguration(activity, params("native-id")), recorder(MediationNativeAdCallback::class.java))
        idle()
        val mapper = ad as UnifiedNativeAdMapper
        // The mapper's fields in this order: advertiser is expected to be null, and the AdChoices
        // content is a TextView.
        assertEquals(listOf("AdMob native ad", "Served for native-id", "Install", "admob:native-id/icon", 4.5, "Google Play", "Free", null, "AdChoices"),
            with(mapper) { listOf(headline, body, callToAction, "${icon.uri}", starRating, store, price, advertiser, "${(adChoicesContent as TextView).text}") })
        // 1200 / 628 is about 1.9108; the tolerance allows for float rounding.
        assertEquals(1200f / 628, mapper.mediaContentAspectRatio, 1e-4f)
        assertEquals(ImageView::class.java, mapper.mediaView.javaClass)
    }

    @Test
    fun emptyPlacementIdFailsEachFormat() {
        adapter.loadBannerAd(MediationBannerAdConfiguration(activity, params(""), AdSize.BANNER), recorder(MediationBannerAdCallback::class.java))
        // An empty Bundle, with no parameter key at all, must fail the same way as an empty id.
        adapter.loadInterstitialAd(MediationInterstitialAdConfiguration(activity, Bundle()), recorder(MediationInterstitialAdCallback::class.java))
        adapter.loadRewardedAd(MediationRewardedAdConfiguration(activity, params("")), recorder(MediationRewardedAdCallback::class.java))
        adapter.loadNativeAd(MediationNativeAdConfiguration(activity, params("")), recorder(MediationNativeAdCallback::class.java))
        idle()
        // One failure per format, in call order, each with code 101 and the format's name in the
        // message.
        assertEquals(listOf("banner", "interstitial", "rewarded", "native").map { "failed 101: Failed to load $it ad from Admob. Missing or invalid Placement ID." }, events)
    }
}
