/*
 * Renders AdWebViewScreen and GenericIconButton in a Compose host under Robolectric and drives
 * them with back-key and touch events to see when onClose fires. A countdown blocks both back and
 * the top-right close tap until it ends. The countdown length is Compose state, so a test can
 * change it after the screen is shown. Every interaction ends in idle, which advances the main
 * looper, waits for the AWT thread, then runs what was posted.
 */
package ad.webview

import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebView
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.awt.EventQueue
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdWebViewScreenTest {
    private val controller = Robolectric.buildActivity(Activity::class.java).setup()
    private val activity = controller.get()
    /**
     * Counts onClose calls from both back presses and close taps.
     */
    private var closes = 0
    /**
     * Compose state, so setting it recomposes the screen with a new countdown length.
     */
    private var seconds by mutableStateOf(0)

    private fun show(content: @Composable () -> Unit): ComposeView {
        val host = ComposeView(activity)
        host.setContent(content)
        activity.setContentView(host)
        // Gaining focus is what hides the system bars, as the last test checks.
        controller.windowFocusChanged(true)
        // 500 ms lets composition and layout finish, so the host has a width for taps measured
        // from its right edge.
        idle(500)
        return host
    }

    private fun showAd(countdownSeconds: Int): ComposeView {
        seconds = countdownSeconds
        val webView = WebView(activity)
        return show { activity.AdWebViewScreen(webView, seconds, onClose = { closes++ }) }
    }

    private fun idle(ms: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
        // Compose sends snapshot changes on the AWT thread: wait for them, then run what they posted.
        EventQueue.invokeAndWait {}
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pressBack() {
        // A full back press is a down event followed by an up event.
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        idle(100)
    }

    private fun tap(view: View, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // A down and an up at the same point and time make a tap, with metaState 0.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
        idle(100)
    }

    @Test
    fun backAndCloseAreRefusedDuringTheCountdownAndCloseAfterIt() {
        val host = showAd(3)
        pressBack()
        // 36 px in from the top-right corner is where the close control is tapped.
        tap(host, host.width - 36f, 36f)
        assertEquals(0, closes)
        // After 3,000 ms the 3 s countdown has ended, so the tap and the back press each close
        // once.
        idle(3000)
        tap(host, host.width - 36f, 36f)
        pressBack()
        assertEquals(2, closes)
    }

    @Test
    fun zeroCountdownStartsClosable() {
        activity.setContentView(ComposeView(activity).apply {
            // Set without show, so there is no focus change or idle before the back press. A 0
            // countdown must already be closable.
            setContent { activity.AdWebViewScreen(WebView(activity), 0, onClose = { closes++ }) }
        })
        pressBack()
        assertEquals(1, closes)
    }

    @Test
    fun aNewCountdownLengthKeepsBackClosingAfterTheShownCountdown() {
        showAd(3)
        // Changed after the screen began counting 3 s. Back must close after 3.5 s, so the running
        // countdown keeps its first length.
        seconds = 5
        idle(3500)
        pressBack()
        assertEquals(1, closes)
    }

    @Test
    fun disabledIconButtonIgnoresAClick() {
        var clicks = ""
        val host = show {
            GenericIconButton(ColorPainter(Color.White), onClick = { clicks += "enabled " })
            // A second button placed 100 dp lower and disabled; the tap on it must add nothing.
            GenericIconButton(ColorPainter(Color.White), { clicks += "disabled" }, Modifier.offset(y = 100.dp), enabled = false)
        }
        tap(host, 24f, 24f)
        tap(host, 24f, 124f)
        assertEquals("enabled ", clicks)
    }

    @Test
    fun systemBarsAreHiddenEachTimeTheWindowGainsFocus() {
        showAd(3)
        val decor = activity.window.decorView
        decor.systemUiVisibility = 0
        // Losing focus must leave the flags as they are.
        controller.windowFocusChanged(false)
        idle(100)
        assertEquals(0, decor.systemUiVisibility)
        controller.windowFocusChanged(true)
        idle(100)
        // Only the hide-navigation bit is checked; other flags may be set as well.
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, decor.systemUiVisibility and View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
    }
}
