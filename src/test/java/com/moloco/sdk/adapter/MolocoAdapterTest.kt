/*
 * Covers ApplovinBannerAdapter loading three MAX banner formats, the MAX callbacks that
 * ApplovinCallbacks produces for each listener type, the sample bid request's headers and body,
 * and the mock privacy service. Listeners are dynamic proxies that add each call to events as the
 * method name followed by its arguments, each shown as a MaxAdapterError code or else as the
 * argument's simple class name. Calls the adapter makes into the SDK are read back from Trace
 * lines prefixed with moloco <-.
 */
package com.moloco.sdk.adapter

import android.app.Activity
import android.os.Looper
import com.applovin.mediation.MaxAdFormat
import com.applovin.mediation.MaxReward
import com.applovin.mediation.adapter.MaxAdapterError
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters
import com.applovin.sdk.AppLovinSdk
import com.moloco.sdk.adapter.applovin.ApplovinBannerAdapter
import com.moloco.sdk.adapter.applovin.ApplovinCallbacks
import com.moloco.sdk.adapter.bid.BidRequestSamples
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import io.ktor.client.request.HttpRequestBuilder
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Trace
import java.lang.reflect.Proxy

@RunWith(RobolectricTestRunner::class)
class MolocoAdapterTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val logger = AdapterLogger("MolocoAdapterTest", false)
    private val events = mutableListOf<String>()

    /** A MAX listener of the given type that records each call with its argument's error code or class. */
    private fun <T> recorder(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, method, args ->
        events += method.name + args.orEmpty().joinToString(",", "(", ")") { (it as? MaxAdapterError)?.code?.toString() ?: it.javaClass.simpleName }
        null
    })

    @Test
    fun bannerAdapterLoadsEachSizeAndReportsAnUnknownPlacement() {
        Trace.clear()
        val adapter = ApplovinBannerAdapter(logger, AppLovinSdk.getInstance(activity))
        val listener = recorder(MaxAdViewAdapterListener::class.java)
        // interstitial10 loaded as a banner is expected to fail with INVALID_CONFIGURATION, yet
        // Trace still records its privacy call and createBanner.
        adapter.load(MaxAdapterResponseParameters("interstitial10", null, true), MaxAdFormat.BANNER, activity, listener, AdFormatType.BANNER)
        for (format in listOf(MaxAdFormat.BANNER, MaxAdFormat.LEADER, MaxAdFormat.MREC)) {
            // The third parameter, false here and true above, appears in Trace as hasUserConsent.
            adapter.load(MaxAdapterResponseParameters("banner10", null, false), format, activity, listener, AdFormatType.BANNER)
        }
        // Drains the posted loads so every callback is recorded before destroy.
        shadowOf(Looper.getMainLooper()).idle()
        adapter.destroy()
        assertEquals(listOf("onAdViewAdLoadFailed(${MaxAdapterError.INVALID_CONFIGURATION.code})") +
                List(3) { listOf("onAdViewAdLoaded(MolocoBannerView)", "onAdViewAdDisplayed()") }.flatten(), events)
        // BANNER, LEADER and MREC map, in that order, to createBanner, createBannerTablet and
        // createMREC.
        val created = listOf("createBanner", "createBannerTablet", "createMREC").map { "$it(banner10)" }
        assertEquals(listOf("setPrivacy(hasUserConsent=true)", "createBanner(interstitial10)") +
                created.flatMap { listOf("setPrivacy(hasUserConsent=false)", it, "load(banner10)") } + "destroy()",
            Trace.lines().map { it.substringAfter("moloco <- ") })
    }

    @Test
    fun callbacksFollowTheListenerType() {
        val ad = MolocoAd("p")
        val error = MolocoAdError("p", "no fill")
        val rewarded = recorder(MaxRewardedAdapterListener::class.java)
        // On a rewarded listener every show callback maps to its rewarded counterpart, and
        // onUserRewarded passes on the MaxReward given here.
        ApplovinCallbacks.createFullscreenAdShowListener(logger, rewarded, AdFormatType.REWARDED, MaxReward("coins", 5)).run {
            onAdShowSuccess(ad); onRewardedVideoStarted(ad); onRewardedVideoCompleted(ad); onUserRewarded(ad); onAdClicked(ad); onAdHidden(ad)
        }
        val interstitial = recorder(MaxInterstitialAdapterListener::class.java)
        ApplovinCallbacks.createFullscreenAdShowListener(logger, interstitial, AdFormatType.INTERSTITIAL).run {
            // On an interstitial listener onUserRewarded produces nothing, and a show failure maps
            // to AD_DISPLAY_FAILED.
            onUserRewarded(ad); onAdShowFailed(error)
        }
        // A load failure reported through the load listener maps to NO_FILL.
        ApplovinCallbacks.createLoadListener(logger, interstitial, AdFormatType.INTERSTITIAL).onAdLoadFailed(error)
        assertEquals(listOf("onRewardedAdDisplayed()", "onRewardedAdVideoStarted()", "onRewardedAdVideoCompleted()",
            "onUserRewarded(MaxReward)", "onRewardedAdClicked()", "onRewardedAdHidden()",
            "onInterstitialAdDisplayFailed(${MaxAdapterError.AD_DISPLAY_FAILED.code})",
            "onInterstitialAdLoadFailed(${MaxAdapterError.NO_FILL.code})"), events)
    }

    @Test
    fun bidRequestSampleSetsTheTestHeadersAndTheFormatsBody() {
        val request = HttpRequestBuilder()
        val body = with(BidRequestSamples) { request.testPlacementIdRequestBody(AdFormatType.REWARDED) }
        // The sample sets seven X-Moloco- headers on the builder; the creative name header must
        // hold its fixed value.
        assertEquals(7, request.headers.names().count { it.startsWith("X-Moloco-") })
        assertEquals("Yi8uvevHyU7LOzI7", request.headers["X-Moloco-AdHoc-Test-CreativeName"])
        // The first impression's rwdd is the JSON number 1 for REWARDED; a string value would
        // print with quotes and fail.
        assertEquals("1", Json.parseToJsonElement(body).jsonObject["imp"]!!.jsonArray[0].jsonObject["rwdd"].toString())
    }

    @Test
    fun privacyServiceAnswersItsData() {
        // The service is invoked as a function and must answer with its fixed AdPrivacyData, whose
        // flag is false.
        assertEquals(AdPrivacyData("9010b1c4-cb97-49d5-b35c-10ca1ad1abe1", false), runBlocking { MockAdPrivacyService()() })
    }
}
