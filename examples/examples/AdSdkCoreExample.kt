/*
 * Runs the SDK's core calls under Robolectric against a throwaway HTTP server on the loopback
 * address, which records each request URI and answers 204. It fetches an init response for an app
 * key and builds a PlacementRegistry from it. It tries five ad constructors for each placement
 * name and drives a day-capped ad counter across a clock jump. It then sends a win notice and an
 * init ping and prints what the server received, and the server is stopped in finally whatever
 * fails.
 */
package examples

import ads.InitTrackingProvider
import ads.PlacementRegistry
import ads.Result
import ads.getFetcher
import ads.getWinNotifier
import android.app.Activity
import android.os.SystemClock
import app.peldalio.PeldaLioFactory
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.TimeProvider
import com.sun.net.httpserver.HttpServer
import config.SdkRegions.Region
import kotlinx.coroutines.runBlocking
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlin.system.exitProcess

/**
 * The ad SDK's core: placements from the init response, each ad type for a registered and an
 * unregistered name, the ad cap across a day change, and a win notice and an init ping sent to a
 * local server (the init ping pointed at it by the setting moloco.init_endpoint).
 */
@RunWith(RobolectricTestRunner::class)
class AdSdkCoreExample {
    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            Launch.run(AdSdkCoreExample::class.java)
            exitProcess(0) // Robolectric's main thread would keep exec:java waiting
        }
    }

    @Test
    fun run() {
        // Handlers run on the server's own thread, so the blocking queue hands each request URI to
        // the test thread, which polls it at the end.
        val received = LinkedBlockingQueue<String>()
        // Port 0 lets the system pick a free port; the URL below reads the port actually bound.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            received += exchange.requestURI.toString()
            // A length of -1 sends the 204 with no response body.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        server.start()
        val url = "http://127.0.0.1:${server.address.port}"
        // Set before any SDK call so the init ping later in run reads this server's address;
        // {{region}} stays in the template as written.
        System.setProperty("moloco.init_endpoint", "$url/{{region}}/molocosdk/init")
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            // The cast throws ClassCastException if the fetch returns anything but Result.Success,
            // which ends the run before any placement is tried.
            val response = runBlocking { (getFetcher().fetchConfig("app-key") as Result.Success).value }
            println("init response: app ${response.appId}, region ${response.region}, ${response.placements.size} placements")

            val registry = PlacementRegistry(response)
            // The last name is not meant to be in the init response, so each call's result for it
            // can be set beside the registered names' results.
            for (name in listOf("banner10", "interstitial10", "reward_video10", "no_such_placement")) {
                val ads = listOf(
                    "createBanner" to registry.createBanner(activity, name),
                    "createBannerAd" to registry.createBannerAd(activity, name),
                    "createBannerView" to registry.createBannerView(activity, name),
                    "createInterstitial" to registry.createInterstitial(activity, name),
                    "createRewardedInterstitial" to registry.createRewardedInterstitial(activity, name),
                )
                // A null result prints as null, because the safe calls skip the class name.
                println("$name: " + ads.joinToString { (call, ad) -> "$call=${ad?.javaClass?.simpleName}" })
            }

            // dayCap = 2 with no hourly cap; the loop below records exactly two shown ads, so its
            // second pass reads the count once both of the day's ads are used.
            val cap = PeldaLioFactory.createPeldaLio("reward_video10", dayCap = 2, hourCap = null)
            runBlocking {
                repeat(2) {
                    print("ads left today: ${cap.getRemainingAds()}; one shown -> ")
                    cap.incrementUsedAdCount()
                    println("${cap.getRemainingAds()}")
                }
                // Moves Robolectric's clock 86,400,000 ms (24 × 60 × 60 × 1000, one day) past the
                // time TimeProvider reports, so the last read falls in the next day.
                SystemClock.setCurrentTimeMillis(TimeProvider.currentTimeMillis() + 86_400_000L)
                println("a day later, ads left: ${cap.getRemainingAds()}")
            }

            // The backslash stops Kotlin from interpolating, so the URL carries the literal text
            // ${AUCTION_PRICE}, and the price 2.5 goes as a separate argument.
            getWinNotifier().notifyWin("$url/win?price=\${AUCTION_PRICE}", 2.5f)
            InitTrackingProvider.getInstance().show(Result.Success(Unit), Region.EU)
            // Two polls for the two requests above. Each waits up to 10 s and prints null if
            // nothing arrives, so a missing request cannot hang the run. Requests print in the
            // order the server got them.
            repeat(2) { println("server received: ${received.poll(10, TimeUnit.SECONDS)}") }
        } finally {
            // A delay of 0 stops the server at once; this sits in finally, so a failed cast or
            // call still frees the port.
            server.stop(0)
        }
    }
}
