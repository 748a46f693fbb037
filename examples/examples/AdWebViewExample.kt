/*
 * Hosts AdWebViewScreen in a ComposeView inside a Robolectric activity with a 3 s countdown, then
 * presses back before and after that time to see whether onClose fires. Time moves only when the
 * paused main looper is idled: 500 ms before the first press, 100 ms inside each pressBack and 3 s
 * between the presses, so the second press lands at 3.6 s. A PNG of the window is saved at each
 * stage.
 */
package examples

import ad.webview.AdWebViewScreen
import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.platform.ComposeView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess

/** Shows the web-view ad screen with a 3 s close countdown, as an activity hosting it would. */
@RunWith(RobolectricTestRunner::class)
class AdWebViewExample {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            Launch.run(AdWebViewExample::class.java)
            exitProcess(0) // Robolectric's main thread would keep exec:java waiting
        }
    }

    @Test
    fun run() {
        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val activity = controller.get()
        val webView = WebView(activity)
        webView.loadData("<h1>Ad</h1>", "text/html", "utf-8")
        // Robolectric's WebView renders no HTML: a background colour stands for the page on screen.
        webView.background = ColorDrawable(0xFF1E4D7A.toInt())
        // Set only by onClose; it is read after each pressBack to tell whether that back press
        // closed the screen.
        var closed = false
        val host = ComposeView(activity)
        host.setContent { activity.AdWebViewScreen(webView, 3, onClose = { closed = true }) }
        activity.setContentView(host)
        // Robolectric gives the window no focus by itself; this call delivers focus as a shown
        // window would get it.
        controller.windowFocusChanged(true)
        val looper = shadowOf(Looper.getMainLooper())
        // Runs composition and layout, after which the countdown has 2.5 s left.
        looper.idleFor(Duration.ofMillis(500))
        // Throws if the screen has not put the web view into a parent view.
        val shown = webView.parent as View
        println("web view shown in a ${shown.width}x${shown.height} view of the ${host.width}x${host.height} window; " +
                "system UI flags 0x" + Integer.toHexString(activity.window.decorView.systemUiVisibility))
        // writeBytes creates no directories, so the target directory must already exist.
        save(host, "target/ad-webview-countdown.png")
        pressBack(activity)
        println("back during the countdown: " + if (closed) "accepted" else "refused")
        looper.idleFor(Duration.ofSeconds(3))
        save(host, "target/ad-webview-closable.png")
        pressBack(activity)
        println("back after the countdown: " + if (closed) "accepted" else "refused")
    }

    /**
     * Sends a full down and up pair to the decor view, then idles 100 ms so work posted by the key
     * handling runs before closed is read.
     */
    private fun pressBack(activity: Activity) {
        // What the window's view root does with the back key.
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
    }

    private fun save(host: ComposeView, path: String) {
        File(path).writeBytes(host.screenshotPng())
        println("screen saved to $path")
    }
}
