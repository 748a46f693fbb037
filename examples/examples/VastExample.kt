/*
 * Runs a VAST ad end to end under Robolectric against a local HttpServer. The server answers paths
 * ending in .png with a generated image and queues every other request URI as a tracker hit. The
 * same XML goes through the parser, to list its media files, and through the ad loader, whose ad
 * feeds a controller rendered in a ComposeView. The controller's part, overlay and event flows
 * print as they change while step() advances the main looper clock; a tap, a back press and
 * destroy() then end the session.
 */
package examples

import app.ad.select.AdLoaderFactory
import app.ad.select.VastParserFactory
import ads.Result
import app.ad.select.renderVastInterstitial
import android.app.Activity
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.compose.ui.platform.ComposeView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import vast.render.OverlayState
import vast.render.createAdController
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import javax.imageio.ImageIO

/**
 * A VAST ad with two media files and an image companion: parsed, the media file picked, then a
 * session in an activity to the end. The document's URLs go to a server on this machine (the
 * setting vast.host), which prints each tracker received.
 */
@RunWith(RobolectricTestRunner::class)
class VastExample {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) = Launch.run(VastExample::class.java)

        /**
         * The linear part lasts 15 s, which is why the session is stepped 16 s, one second past
         * that, before the end card is tapped.
         */
        const val VAST = """<VAST version="4.0"><Ad id="1"><InLine>
  <Impression>https://track.example.com/impression</Impression>
  <Error>https://track.example.com/error?code=[ERRORCODE]</Error>
  <Creatives>
    <Creative><Linear>
      <Duration>00:00:15</Duration>
      <TrackingEvents><Tracking event="close">https://track.example.com/close</Tracking></TrackingEvents>
      <VideoClicks>
        <ClickThrough>https://advertiser.example.com/</ClickThrough>
        <ClickTracking>https://track.example.com/click?t=[CONTENTPLAYHEAD]</ClickTracking>
      </VideoClicks>
      <MediaFiles>
        <MediaFile delivery="progressive" type="video/mp4" width="1920" height="1080" bitrate="4000">https://cdn.example.com/ad-1080.mp4</MediaFile>
        <MediaFile delivery="progressive" type="video/mp4" width="640" height="360" minBitrate="800" maxBitrate="1200">https://cdn.example.com/ad-360.mp4</MediaFile>
      </MediaFiles>
    </Linear></Creative>
    <Creative><CompanionAds><Companion width="320" height="480">
      <StaticResource creativeType="image/png">https://cdn.example.com/endcard.png</StaticResource>
      <TrackingEvents><Tracking event="creativeView">https://track.example.com/companion-view</Tracking></TrackingEvents>
      <CompanionClickThrough>https://advertiser.example.com/store</CompanionClickThrough>
      <CompanionClickTracking>https://track.example.com/companion-click</CompanionClickTracking>
    </Companion></CompanionAds></Creative>
  </Creatives>
</InLine></Ad></VAST>"""
    }

    /**
     * Written by the server's handler thread and drained by step() on the test thread; a
     * LinkedBlockingQueue allows that hand-off between threads.
     */
    private val received = LinkedBlockingQueue<String>()

    @Test
    fun run() {
        // Port 0 lets the system pick a free port; the port chosen is read from server.address
        // when vast.host is set.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path.endsWith(".png")) {
                // A 32x48 image, the same 2:3 shape as the 320x480 companion, is encoded anew for
                // each request.
                val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(32, 48, BufferedImage.TYPE_INT_RGB), "png", it) }
                exchange.sendResponseHeaders(200, png.size().toLong())
                exchange.responseBody.use { it.write(png.toByteArray()) }
            } else {
                received += exchange.requestURI.toString()
                // A length of -1 tells HttpServer there is no body, so the exchange can be closed
                // at once.
                exchange.sendResponseHeaders(204, -1)
                exchange.close()
            }
        }
        server.start()
        System.setProperty("vast.host", "http://127.0.0.1:${server.address.port}")
        try {
            val activityController = Robolectric.buildActivity(Activity::class.java).setup()
            val activity = activityController.get()
            // The cast throws if parsing does not give Result.Success, which ends the run; the
            // finally block still stops the server.
            val parsed = runBlocking { VastParserFactory.create().parseVast(VAST) } as Result.Success
            println("media files: " + parsed.value.mediaFiles.joinToString { "${it.widthPx}x${it.heightPx} ${it.url}" })
            // !! ends the run with an exception when parseAdm returns null.
            val ad = runBlocking { AdLoaderFactory.createAdLoader(activity).parseAdm(VAST) }!!
            val screen = activity.resources.displayMetrics
            println("screen ${screen.widthPixels}x${screen.heightPixels}; media file picked: ${ad.linear.assetUri}")
            println("companion ${ad.creative?.widthPx}x${ad.creative?.heightPx}, ${ad.linear.durationMillis} ms of video")

            // The 3 s close delay is why 3000 ms are stepped after the tap; the link handler
            // prints each link it is asked to open and returns true.
            val controller = createAdController(ad, ExternalLinkHandler { println("link <- open($it)"); true },
                activity, mute = false, overrideSkipEnabled = null, overrideSkipEnabledDelaySeconds = 0,
                autoStoreOnSkip = false, autoStoreOnComplete = false, closeDelaySeconds = 3)
            // Dispatchers.Main posts to the main looper, so these collectors print only while
            // step() idles it.
            val scope = CoroutineScope(Dispatchers.Main)
            controller.adPartStateFlow.onEach { println("part: ${it?.javaClass?.simpleName}") }.launchIn(scope)
            controller.overlayStateFlow.onEach {
                println("overlay: " + when (it) { is OverlayState.Countdown -> "countdown ${it.seconds} s"; OverlayState.Closable -> "closable"; null -> "none" })
            }.launchIn(scope)
            controller.eventFlow.onEach { println("event: $it") }.launchIn(scope)

            val host = ComposeView(activity)
            host.setContent { renderVastInterstitial(activity, controller) }
            activity.setContentView(host)
            activityController.windowFocusChanged(true)
            controller.show()
            step(16000)
            println("> tap the end card")
            tap(host, host.width / 2f, host.height / 2f)
            step(3000)
            println("> back")
            // A back press is a DOWN event followed by an UP event, sent to the decor view as the
            // window would deliver them.
            activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            activity.window.decorView.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
            step(500)
            controller.destroy()
            scope.cancel()
        } finally {
            // Runs even when the session throws, so the server's port is released; 0 means no wait
            // for open exchanges.
            server.stop(0)
        }
    }

    /** Lets the main looper's clock run in 250 ms steps, printing the trackers the server gets. */
    private fun step(millis: Long) {
        // Only whole 250 ms steps are run: 16000 gives 64 steps, while 100 would give none.
        repeat((millis / 250).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            // Gives the server's thread real time to take requests sent during the step before the
            // queue is read.
            Thread.sleep(30)
            // Prints queued URIs until poll() returns null, at which point ?: break leaves the
            // loop.
            while (true) println("tracker <- " + (received.poll() ?: break))
        }
    }

    private fun tap(host: ComposeView, x: Float, y: Float) {
        // Both events use the same down time and event time, so the tap has no duration.
        val now = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            host.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        }
    }
}
