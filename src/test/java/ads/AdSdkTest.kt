/*
 * Checks the ad SDK's parts under Robolectric: the config fetcher's default answer and the
 * placement registry. It also checks the init and win pings, the shared HTTP client, and small
 * readers of app, device and JSON data. Ping and client tests send real requests to LocalServer
 * and read back what it received with take, keyed by a path prefix.
 */
package ads

import android.app.Activity
import android.app.Application
import android.webkit.WebSettings
import app.http.getContextOrNull
import app.http.getHttpClient
import app.http.setTimeout
import config.SdkRegions.Region
import io.ktor.client.plugins.HttpRequestTimeoutException
import io.ktor.client.request.get
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import proto.InitResponse
import proto.InitResponse.Placement.PlacementType

@RunWith(RobolectricTestRunner::class)
class AdSdkTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun fetcherAnswersTheDefaultPlacementsSortedById() = runBlocking {
        // The cast throws if the fetch does not succeed, which fails the test.
        val response = (getFetcher().fetchConfig("key") as Result.Success).value
        assertEquals(Region.US, response.region)
        assertEquals(30, response.placements.size)
        assertEquals(
            listOf("banner10", "defaultBanner", "defaultInterstitial", "defaultRewarded", "interstitial10", "reward_video10"),
            defaultPlacements(1).map { it.id },
        )
    }

    @Test
    fun registryCreatesAdsForRegisteredNamesOfTheirTypeOnly() {
        val registry = PlacementRegistry(InitResponse.newBuilder().addAllPlacements(defaultPlacements(1)).build())
        // A reward-video name registered by the defaults.
        assertTrue(registry.hasPlacement(PlacementType.REWARD_VIDEO, "moloco_test_placement"))
        assertNotNull(registry.createBanner(activity, "banner10"))
        assertNotNull(registry.createBannerAd(activity, "defaultBanner"))
        assertNotNull(registry.createBannerView(activity, "banner10"))
        assertNotNull(registry.createInterstitial(activity, "interstitial10"))
        assertNotNull(registry.createRewardedInterstitial(activity, "reward_video10"))
        // A registered name of another type gives null instead of an ad of the wrong format.
        assertNull(registry.createBanner(activity, "interstitial10"))
        assertNull(registry.createInterstitial(activity, "banner20"))
    }

    @Test
    fun initPingReportsTheStatusToTheRegionsHost() {
        LocalServer.url // started, so the init ping goes to it
        // A failure with code 7 for Region.INDIA must go to the /asia/ path with status=false and
        // err_code=7.
        InitTrackingProvider.getInstance().show(Result.Failure(7), Region.INDIA)
        assertEquals(
            "/asia/init?package_name=com.parking.triple.match.car&status=false&err_code=7",
            LocalServer.take("/asia/").uri,
        )
        // With no region given, the ping goes to /us/, and a success carries no err_code.
        InitTrackingProvider.getInstance().show(Result.Success(Unit))
        assertEquals("/us/init?package_name=com.parking.triple.match.car&status=true", LocalServer.take("/us/").uri)
    }

    @Test
    fun winNoticeFillsInTheAuctionPrice() {
        // The dollar signs are escaped so the URL holds the literal macro; each of its two
        // occurrences must be replaced with the price 1.5.
        getWinNotifier().notifyWin("${LocalServer.url}/win?price=\${AUCTION_PRICE}&again=\${AUCTION_PRICE}", 1.5f)
        assertEquals("/win?price=1.5&again=1.5", LocalServer.take("/win").uri)
    }

    @Test
    fun httpClientSendsTheWebViewUserAgentAndTimesOutPerRequest() = runBlocking {
        getHttpClient().get("${LocalServer.url}/agent")
        assertEquals(WebSettings.getDefaultUserAgent(activity), LocalServer.take("/agent").userAgent)
        // The config must hand out the same client instance rather than build another.
        assertSame(getHttpClient(), getConfig().httpClient)
        // The 100 ms timeout is set on this request only; the /slow path must outlast it.
        val timedOut = runCatching { getHttpClient().get("${LocalServer.url}/slow") { setTimeout(100) } }
        assertTrue(timedOut.exceptionOrNull() is HttpRequestTimeoutException)
    }

    @Test
    fun utilitiesReadTheAppAndTheDevice() {
        assertSame(RuntimeEnvironment.getApplication() as Application, getContextOrNull())
        assertEquals("com.parking.triple.match.car", AppInfo.getApplicationPackageName())
        assertEquals("35", SystemPropertyReader.getString("ro.build.version.sdk"))
        // An absent property reads as false.
        assertFalse(SystemPropertyReader.getBoolean("no.such.property"))
        // Parses {a: b}, whose key and value are unquoted, so the provider's Json must be lenient.
        assertEquals("b", JsonProvider.getInstance().parseToJsonElement("{a: b}").jsonObject["a"]!!.jsonPrimitive.content)
    }
}
