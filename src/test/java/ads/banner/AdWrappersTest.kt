/*
 * Runs the ad wrappers end to end under Robolectric. Each test builds a bid JSON whose win notice
 * and show-success URLs point at LocalServer, loads it, and checks the Recorder's callback
 * sequence and the tracking requests that arrived. Callbacks are awaited with idleUntil and HTTP
 * pings with LocalServer.take, because both arrive asynchronously.
 */
package ads.banner

import ads.LocalServer
import ads.Recorder
import ads.idleUntil
import android.app.Activity
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.XenossAdLoader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdWrappersTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val url = LocalServer.url

    /**
     * The '$' is escaped so burl keeps a literal ${AUCTION_PRICE} macro, which the banner test
     * expects to be replaced by the price to give /banner-win?p=2.5. The name argument keeps each
     * test's URLs distinct in the shared server queue.
     */
    private fun bid(adm: String, name: String) =
        """{"adm": "$adm", "price": 2.5, "burl": "$url/$name-win?p=${'$'}{AUCTION_PRICE}",
           "sdk_events": {"show_success": "$url/$name-shown"}}"""

    @Test
    fun bannerReportsItsShowAndSendsTheWinNotice() {
        val banner = BannerFactory.createBanner(activity, "banner10", false)
        val recorder = Recorder()
        banner.setAdShowListener(recorder)
        banner.load(bid("<p>ad</p>", "banner"), recorder)
        // The wait is on the count rather than the expected list, so a wrong order or wrong
        // content fails the assertion below instead of timing out.
        idleUntil { recorder.events.size == 2 }
        assertEquals(listOf("loaded", "shown"), recorder.events)
        // take also waits, because the win notice can reach the server after the callbacks.
        assertEquals("/banner-win?p=2.5", LocalServer.take("/banner-win").uri)
    }

    @Test
    fun interstitialTracksItsShow() {
        val ad = createInterstitialAd(activity, "interstitial10")
        val recorder = Recorder()
        ad.load(bid("<p>ad</p>", "interstitial"), recorder)
        // show is called before any load callback has been observed, yet the expected events still
        // begin with loaded.
        ad.show(recorder)
        idleUntil { recorder.events.size == 3 }
        assertEquals(listOf("loaded", "shown", "hidden"), recorder.events)
        // Either take fails the test if its ping never arrives; the returned requests are not
        // inspected.
        LocalServer.take("/interstitial-win")
        LocalServer.take("/interstitial-shown")
    }

    @Test
    fun rewardedRewardsOnHideAfterAShowAndStartsVideoForVastOnly() {
        // The adm strings are escaped twice, once for Kotlin and once for JSON, so the VAST tag's
        // quotes survive inside bid's JSON string. Only the VAST case expects the video events.
        val expected = mapOf(
            "<VAST version=\\\"4.0\\\"/>" to listOf("loaded", "shown", "videoStarted", "videoCompleted", "rewarded", "hidden"),
            "<p>ad</p>" to listOf("loaded", "shown", "rewarded", "hidden"),
        )
        // Each case uses a fresh ad and Recorder, so events from one run cannot count toward the
        // next.
        for ((adm, events) in expected) {
            val ad = createRewardedInterstitialAd(activity, "reward_video10")
            val recorder = Recorder()
            ad.load(bid(adm, "rewarded"), recorder)
            ad.show(recorder)
            idleUntil { recorder.events.size == events.size }
            assertEquals(events, recorder.events)
        }
        // An ad that never loaded must answer show with showFailed alone.
        val unloaded = Recorder()
        createRewardedInterstitialAd(activity, "reward_video10").show(unloaded)
        idleUntil { unloaded.events.isNotEmpty() }
        assertEquals(listOf("showFailed"), unloaded.events)
    }

    @Test
    fun sdkEventListenerFiresTheLoadUrlsThenForwards() {
        val recorder = Recorder()
        // The lambda supplies the SdkEvents whose load URLs the listener fires.
        val listener = createSdkEventListener(recorder) { SdkEvents(loadSuccessUrl = "$url/load-ok", loadFailUrl = "$url/load-fail") }
        listener.onAdLoadFailed(MolocoAdError("p", "no fill"))
        listener.onAdLoadSuccess(MolocoAd("p"))
        // The events are checked with no idling, so forwarding must happen synchronously; the
        // pings are awaited afterwards.
        assertEquals(listOf("loadFailed", "loaded"), recorder.events)
        LocalServer.take("/load-fail")
        LocalServer.take("/load-ok")
    }

    @Test
    fun adLoadAnswersLoadedOnlyWhenTheBidGivesALoader() {
        val recorder = Recorder()
        // The loads run on IO threads, and idleUntil polls until both answers arrive.
        val scope = CoroutineScope(Dispatchers.IO)
        createAdLoad(scope, "banner10") { XenossAdLoader(it) }.load(bid("<p>ad</p>", "load"), recorder)
        createAdLoad(scope, "banner10") { null }.load(bid("<p>ad</p>", "load"), recorder)
        idleUntil { recorder.events.size == 2 }
        // Compared as a set because the two loads run concurrently and can answer in either order.
        assertEquals(setOf("loaded", "loadFailed"), recorder.events.toSet())
    }
}
