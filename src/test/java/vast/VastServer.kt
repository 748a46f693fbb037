/*
 * Test support shared by the VAST tests. It holds a VAST template with DURATION and COMPANION
 * placeholders, an image companion, a vast() builder that fills the placeholders, and a local HTTP
 * server. The server binds to a free loopback port, publishes its base address in the vast.host
 * system property and answers non-image requests with an empty 204. idle advances the main looper
 * in steps while pausing real time for background threads, await repeats that until a condition
 * holds, and requests drains the recorded URIs in sorted order. Each test makes its own server and
 * must close it.
 */
package vast

import android.os.Looper
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import javax.imageio.ImageIO

/**
 * vast() replaces DURATION and COMPANION; tracker URLs carry bracketed macros and need &amp; in
 * XML. The two media files differ in size and in whether the bitrate is declared or given as a min
 * and max range.
 */
const val VAST = """<VAST version="4.0"><Ad id="1"><InLine>
  <Impression>https://track.example.com/impression</Impression>
  <Error>https://track.example.com/error?code=[ERRORCODE]</Error>
  <Creatives>
    <Creative><Linear>
      DURATION
      <TrackingEvents><Tracking event="closeLinear">https://track.example.com/close</Tracking></TrackingEvents>
      <VideoClicks>
        <ClickThrough>https://advertiser.example.com/</ClickThrough>
        <ClickTracking>https://track.example.com/click?t=[CONTENTPLAYHEAD]&amp;a=[ASSETURI]</ClickTracking>
      </VideoClicks>
      <MediaFiles>
        <MediaFile type="video/mp4" width="1920" height="1080" bitrate="4000">https://cdn.example.com/1080.mp4</MediaFile>
        <MediaFile type="video/mp4" width="640" height="360" minBitrate="800" maxBitrate="1200">https://cdn.example.com/360.mp4</MediaFile>
      </MediaFiles>
    </Linear></Creative>
    <Creative><CompanionAds>COMPANION</CompanionAds></Creative>
  </Creatives>
</InLine></Ad></VAST>"""

/**
 * Supplies the creativeView and click trackers and the click-through that the companion tests
 * count.
 */
const val IMAGE_COMPANION = """<Companion width="320" height="480">
  <StaticResource creativeType="image/png">https://cdn.example.com/endcard.png</StaticResource>
  <TrackingEvents><Tracking event="creativeView">https://track.example.com/companion-view</Tracking></TrackingEvents>
  <CompanionClickThrough>https://advertiser.example.com/store</CompanionClickThrough>
  <CompanionClickTracking>https://track.example.com/companion-click</CompanionClickTracking>
</Companion>"""

/**
 * The default gives a 15 second Duration element, and null drops the element entirely. An empty
 * companion leaves CompanionAds empty.
 */
fun vast(duration: String? = "00:00:15", companion: String = IMAGE_COMPANION) =
    VAST.replace("DURATION", duration?.let { "<Duration>$it</Duration>" } ?: "").replace("COMPANION", companion)

/**
 * A server on this machine that the VAST documents' URLs are pointed at (the setting vast.host):
 * it answers *.png with an image and records every other request.
 */
class VastServer : AutoCloseable {
    // A blocking queue because the server's thread adds entries while the test thread polls.
    private val received = LinkedBlockingQueue<String>()
    // Port 0 lets the system pick a free port, and a backlog of 0 uses the system default.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    init {
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path.endsWith(".png")) {
                // A 32 by 48 RGB PNG is encoded for each request, so image downloads get a file
                // that decodes.
                val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(32, 48, BufferedImage.TYPE_INT_RGB), "png", it) }
                exchange.sendResponseHeaders(200, png.size().toLong())
                exchange.responseBody.use { it.write(png.toByteArray()) }
            } else {
                // Stores the path and query as received, for example "/error?code=400".
                received += exchange.requestURI.toString()
                // A length of -1 means no body, so closing the exchange finishes the reply.
                exchange.sendResponseHeaders(204, -1)
                exchange.close()
            }
        }
        server.start()
        // Set after start so the bound port is known; the next server overwrites it.
        System.setProperty("vast.host", "http://127.0.0.1:${server.address.port}")
    }

    /** Runs the main looper's clock on, letting background requests and downloads land. */
    fun idle(millis: Long = 200) {
        // Steps are at most 250 ms, and the integer division drops any remainder: idle(200) runs
        // one 200 ms step, idle(15_500) runs 62 steps, and idle(300) runs a single 250 ms step.
        val step = minOf(millis, 250)
        repeat((millis / step).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            // The 10 ms of real time in each step lets server and download threads progress while
            // the looper's clock jumps ahead.
            Thread.sleep(10)
        }
    }

    /** Runs the main looper on until the condition holds (real time counts too: downloads). */
    fun await(condition: () -> Boolean) {
        // Gives 20 seconds of real time, checking the condition before each 50 ms idle.
        val end = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < end) idle(50)
    }

    /** The requests received so far, once none arrives for a while; sorted, as they are sent in the background. */
    fun requests(): List<String> {
        // Advances the looper, then waits 300 ms of real time for requests still in flight.
        idle()
        Thread.sleep(300)
        // Polling drains the queue, so each request is returned once and a later call sees only
        // newer ones; sorting removes the dependence on thread timing.
        return generateSequence { received.poll() }.toList().sorted()
    }

    override fun close() {
        // A delay of 0 stops the server at once without waiting for open exchanges.
        server.stop(0)
        System.clearProperty("vast.host")
    }
}
