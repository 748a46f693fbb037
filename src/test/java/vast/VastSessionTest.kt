/*
 * Runs whole VAST ad sessions through the ad controller. session parses a vast() document and
 * builds the controller with a link-recording opener and a 2 second close delay. It collects the
 * controller's events on the main dispatcher, then calls show and play on the linear part. The
 * local VastServer's idle then advances the video clock and lets tracker requests arrive. Tests
 * cover the companion's close countdown, which trackers fire once and which each time, and a skip
 * with no companion.
 */
package vast

import android.app.Activity
import app.ad.select.AdLoaderFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import vast.render.AdController
import vast.render.OverlayState
import vast.render.Renderer
import vast.render.VastEvent
import vast.render.VastEvent.Complete
import vast.render.VastEvent.Dismiss
import vast.render.VastEvent.LinearDisplayStarted
import vast.render.createAdController

@RunWith(RobolectricTestRunner::class)
class VastSessionTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val server = VastServer()
    private val links = mutableListOf<String>()
    private val events = mutableListOf<VastEvent>()

    @After
    fun close() = server.close()

    private fun session(doc: String): AdController {
        // !! fails the test at once if parseAdm returns null.
        val ad = runBlocking { AdLoaderFactory.createAdLoader(activity).parseAdm(doc) }!!
        // No skip override, a skip delay of 0, no automatic store opening, and a 2 second close
        // delay that later appears as the countdown's seconds.
        val controller = createAdController(ad, { links += it; true }, activity, mute = false, overrideSkipEnabled = null,
            overrideSkipEnabledDelaySeconds = 0, autoStoreOnSkip = false, autoStoreOnComplete = false, closeDelaySeconds = 2)
        controller.eventFlow.onEach { events += it }.launchIn(CoroutineScope(Dispatchers.Main))
        // No view is attached in this test, so play is called on the linear part by hand after
        // show.
        controller.show()
        // what the linear part's view does when it is shown
        (controller.adPartStateFlow.value as Renderer.Linear).controller.play()
        server.idle()
        return controller
    }

    @Test
    fun theLinearPartThenTheCompanionWithItsCloseCountdownThenDismiss() {
        val controller = session(vast())
        // 15 seconds matches the template's duration, so the linear part completes and the
        // companion takes over.
        server.idle(15_000)
        assertTrue(controller.adPartStateFlow.value is Renderer.CompanionAd)
        assertTrue(controller.interstitialVisibleFlow.value)
        // The countdown starts at the closeDelaySeconds value of 2.
        assertEquals(2, (controller.overlayStateFlow.value as OverlayState.Countdown).seconds)
        controller.onClose() // refused during the countdown
        controller.enableSkip() // the countdown's end
        // After enableSkip the overlay is the Closable object itself.
        assertSame(OverlayState.Closable, controller.overlayStateFlow.value)
        controller.onClose()
        server.idle()
        // The onClose during the countdown emitted nothing; only the one after enableSkip gives
        // Dismiss.
        assertEquals(listOf(LinearDisplayStarted, Complete, Dismiss), events)
        assertEquals(listOf("/close", "/impression"), server.requests())
        controller.destroy()
        // After destroy the part state is null.
        assertEquals(null, controller.adPartStateFlow.value)
    }

    @Test
    fun impressionClickAndCloseTrackersFireOnceErrorTrackersEveryTime() {
        val controller = session(vast())
        // One second in, so the click's CONTENTPLAYHEAD expands to 00:00:01.000.
        server.idle(1000)
        controller.onClickThrough()
        controller.onClickThrough()
        // replay emits Replay and a second LinearDisplayStarted; the 15.5 seconds that follow let
        // the replayed video complete.
        controller.replay()
        server.idle(15_500)
        controller.enableSkip()
        controller.onClose()
        controller.onClose()
        server.idle()
        // One click tracker request despite two clicks, with macros expanded and the asset URI
        // percent-encoded; close and impression are also requested once.
        assertEquals(listOf("/click?t=00:00:01.000&a=https%3A%2F%2Fcdn.example.com%2F360.mp4", "/close", "/impression"), server.requests())
        // Each click opens the click-through link even though its tracker fires once.
        assertEquals(listOf("https://advertiser.example.com/", "https://advertiser.example.com/"), links)
        // Both onClose calls emit Dismiss, while the close tracker is requested once.
        assertEquals(listOf(LinearDisplayStarted, VastEvent.ClickThrough, VastEvent.ClickThrough, VastEvent.Replay,
            LinearDisplayStarted, Complete, Dismiss, Dismiss), events)

        val broken = session(vast(duration = null)) // a video without a duration can't play
        broken.replay()
        server.idle()
        // The error tracker is requested twice with code 400, once per failed start.
        assertEquals(listOf("/error?code=400", "/error?code=400"), server.requests())
    }

    @Test
    fun aSkipWithoutCompanionDismissesAtOnce() {
        // Skipping the linear part with no companion goes straight to Dismiss.
        val controller = session(vast(companion = ""))
        (controller.adPartStateFlow.value as Renderer.Linear).controller.skip()
        server.idle()
        assertEquals(listOf(LinearDisplayStarted, VastEvent.Skip, Dismiss), events)
        // The close tracker is requested even though the ad ended by a skip.
        assertEquals(listOf("/close", "/impression"), server.requests())
    }
}
