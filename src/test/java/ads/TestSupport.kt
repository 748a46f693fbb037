/*
 * Shared test helpers: a loopback HTTP server that records each request's URI and User-Agent so
 * tests can wait for tracking pings, a listener that logs every ad callback as a short event name,
 * and a loop that drains the main looper until a condition holds. The first access to
 * LocalServer.url starts the server and sets the moloco.init_endpoint system property, so any code
 * reading that property must run after that access. take and idleUntil both poll and fail after
 * about 10 s and 5 s of waiting.
 */
package ads

import android.os.Looper
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import com.sun.net.httpserver.HttpServer
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors

data class Request(val uri: String, val userAgent: String?)

/** The run's local HTTP server, where the init ping is pointed; "/slow" answers after 2 s. */
object LocalServer {
    /**
     * Handler threads append here while test threads read and remove, so the queue has to be a
     * concurrent one.
     */
    private val requests = ConcurrentLinkedQueue<Request>()
    /**
     * Port 0 lets the OS pick a free port, and the cached pool lets a /slow request sleep without
     * holding up other requests.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        executor = Executors.newCachedThreadPool()
        createContext("/") { ex ->
            if (ex.requestURI.path == "/slow") Thread.sleep(2000)
            // The request is recorded after the delay, so take only sees a /slow request once its
            // 2 s have passed.
            requests += Request(ex.requestURI.toString(), ex.requestHeaders.getFirst("User-Agent"))
            // A length of -1 sends the 204 with no body.
            ex.sendResponseHeaders(204, -1)
            ex.close()
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}".also { System.setProperty("moloco.init_endpoint", "$it/{{region}}/init") }

    fun take(path: String): Request {
        repeat(500) {
            // Matches on a prefix of the whole URI, query included; if remove returns false the
            // request was already taken, so polling goes on.
            requests.firstOrNull { it.uri.startsWith(path) }?.let { if (requests.remove(it)) return it }
            Thread.sleep(20)
        }
        error("no request to $path")
    }
}

/**
 * Keeps callbacks in arrival order, so one instance can serve as both load and show listener and
 * tests can compare the whole sequence.
 */
class Recorder : AdLoad.Listener, BannerAdShowListener, InterstitialAdShowListener, RewardedInterstitialAdShowListener {
    val events = mutableListOf<String>()
    override fun onAdLoadSuccess(molocoAd: MolocoAd) { events += "loaded" }
    override fun onAdLoadFailed(molocoAdError: MolocoAdError) { events += "loadFailed" }
    override fun onAdShowSuccess(molocoAd: MolocoAd) { events += "shown" }
    override fun onAdShowFailed(molocoAdError: MolocoAdError) { events += "showFailed" }
    override fun onAdClicked(molocoAd: MolocoAd) { events += "clicked" }
    override fun onAdHidden(molocoAd: MolocoAd) { events += "hidden" }
    override fun onRewardedVideoStarted(molocoAd: MolocoAd) { events += "videoStarted" }
    override fun onRewardedVideoCompleted(molocoAd: MolocoAd) { events += "videoCompleted" }
    override fun onUserRewarded(molocoAd: MolocoAd) { events += "rewarded" }
}

fun idleUntil(done: () -> Boolean) {
    repeat(250) {
        // Runs every task due on the main looper before checking, so callbacks posted there have
        // landed when done is read.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(20)
    }
    error("timed out")
}
