/*
 * Checks the rendered side of the ads. The VAST interstitial is composed into an activity through
 * renderVastInterstitial and driven by real key and touch events. The MRAID view metrics tracker
 * is checked for its shown flag and its layout positions in dp. Both tests use the local
 * VastServer's idle to advance the main looper.
 */
package vast

import android.app.Activity
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import app.ad.select.AdLoaderFactory
import app.ad.select.renderVastInterstitial
import app.mraid.MraidViewVisualMetricsTracker
import app.mraid.VisualMetrics.Position
import androidx.compose.ui.platform.ComposeView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import vast.render.Renderer
import vast.render.VastEvent
import vast.render.createAdController

@RunWith(RobolectricTestRunner::class)
class VastUiTest {
    /**
     * The controller is kept so the window focus can be changed later.
     */
    private val activityController = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = activityController.get()
    private val server = VastServer()

    @After
    fun close() = server.close()

    private fun pressBack() {
        // A down and an up together make a full back press; idling afterwards lets the resulting
        // events arrive.
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        server.idle()
    }

    @Test
    fun theInterstitialPlaysTheVideoThenTheEndCardWhoseCountdownGatesBack() {
        val ad = runBlocking { AdLoaderFactory.createAdLoader(activity).parseAdm(vast()) }!!
        val links = mutableListOf<String>()
        // No mute, no skip override, a skip delay of 0, no automatic store opening on skip or
        // complete, and a 2 second close delay.
        val controller = createAdController(ad, { links += it; true }, activity, false, null, 0, false, false, 2)
        val events = mutableListOf<VastEvent>()
        controller.eventFlow.onEach { events += it }.launchIn(CoroutineScope(Dispatchers.Main))
        val host = ComposeView(activity)
        host.setContent { renderVastInterstitial(activity, controller) }
        activity.setContentView(host)
        // The window gets focus before show.
        activityController.windowFocusChanged(true)
        controller.show()
        server.idle(15_500)
        val endCard = controller.adPartStateFlow.value as Renderer.CompanionAd
        // The end card's resource loads in the background, so the test waits for its state and not
        // only for the switch to the companion part.
        server.await { endCard.controller.state.value != null }
        pressBack() // refused during the countdown
        val now = SystemClock.uptimeMillis()
        // A down then an up at the host's centre make a tap on the end card.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            host.dispatchTouchEvent(MotionEvent.obtain(now, now, action, host.width / 2f, host.height / 2f, 0))
        }
        // 2 seconds cover the close countdown, so the next back press is accepted.
        server.idle(2000)
        pressBack()
        // CompanionDisplayStarted comes from the end card, and Dismiss appears once, only for the
        // second back press.
        assertEquals(listOf(VastEvent.LinearDisplayStarted, VastEvent.Complete, VastEvent.CompanionDisplayStarted,
            VastEvent.ClickThrough, VastEvent.Dismiss), events)
        assertEquals(listOf("https://advertiser.example.com/store"), links)
        // The companion's view and click trackers join the close and impression trackers, in
        // sorted order.
        assertEquals(listOf("/close", "/companion-click", "/companion-view", "/impression"), server.requests())
    }

    @Test
    @Config(qualifiers = "xhdpi")
    fun theMetricsTrackerPublishesShownAndPositionsInDpAfterLayout() {
        val view = View(activity)
        val tracker = MraidViewVisualMetricsTracker(view, activity, CoroutineScope(Dispatchers.Main))
        val place = FrameLayout.LayoutParams(100, 50).apply { leftMargin = 10; topMargin = 20 }
        activity.setContentView(FrameLayout(activity).apply { addView(view, place) })
        // shown is still false after 100 ms and true by 300 ms, so it turns true between those two
        // points.
        server.idle(100)
        assertFalse(tracker.shown.value)
        server.idle(200)
        assertTrue(tracker.shown.value)
        // Under xhdpi the density is 2, so pixels halve in dp: the 100 by 50 view at margins 10
        // and 20 becomes Position(5, 10, 50, 25).
        assertEquals(Position(5, 10, 50, 25), tracker.metricsFlow.value.value.currentPosition)
        // maxSize here has a zero origin and the view's own size in dp.
        assertEquals(Position(0, 0, 50, 25), tracker.metricsFlow.value.value.maxSize)
        // Ends the tracker's work after the test.
        tracker.destroy()
    }
}
