/*
 * Checks how ad markup is parsed. AdLoaderFactory's parseAdm turns a VAST document, or an OpenRTB
 * bid carrying one in adm, into ad data with a chosen media file and companion, and gives null
 * when the markup fails to parse. The parser from VastParserFactory is checked directly for the
 * Failure message of each malformed case. The last test uses a local VastServer to see that an ad
 * without media files fires its error tracker.
 */
package vast

import ads.Result
import android.app.Activity
import app.ad.select.AdLoaderFactory
import app.ad.select.VastParserFactory
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import vast.model.CreativeResource

@RunWith(RobolectricTestRunner::class)
class VastParseTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Builds a new loader for each call and runs it blocking, so tests read the result
     * synchronously.
     */
    private fun parse(adm: String) = runBlocking { AdLoaderFactory.createAdLoader(activity).parseAdm(adm) }

    @Test
    fun aVastDocumentBecomesTheAdDataWithTheChosenMediaFileAndCompanion() {
        val ad = parse(vast())!!
        // Of the template's two media files, the 640 by 360 one is chosen.
        assertEquals("https://cdn.example.com/360.mp4", ad.linear.assetUri)
        // The template's 00:00:15 becomes 15 000 milliseconds.
        assertEquals(15_000L, ad.linear.durationMillis)
        assertEquals("https://advertiser.example.com/", ad.linear.clickThroughUrl)
        // Macros stay unexpanded after parsing, and the XML &amp; becomes a plain ampersand.
        assertEquals(listOf("https://track.example.com/click?t=[CONTENTPLAYHEAD]&a=[ASSETURI]"), ad.linear.trackers.clickUrls)
        assertEquals(listOf("https://track.example.com/close"), ad.linear.trackers.closeUrls)
        assertEquals(listOf("https://track.example.com/impression"), ad.impressionUrls)
        assertEquals(listOf("https://track.example.com/error?code=[ERRORCODE]"), ad.errorUrls)
        val companion = ad.creative!!
        assertEquals(listOf(320, 480), listOf(companion.widthPx, companion.heightPx))
        // The resource is Static and holds the PNG URL from StaticResource.
        assertEquals("https://cdn.example.com/endcard.png", (companion.resource as CreativeResource.Static).asset.url)
        assertEquals("https://advertiser.example.com/store", companion.clickThroughUrl)
        assertEquals(listOf("https://track.example.com/companion-view"), companion.creativeViewTracking)
        assertEquals(listOf("https://track.example.com/companion-click"), companion.clickTracking)
    }

    @Test
    fun anOpenRtbBidCarriesTheDocumentInItsAdm() {
        // A JSON object with adm and price fields; parseAdm finds the VAST document inside adm.
        val bid = JsonObject(mapOf("adm" to JsonPrimitive(vast()), "price" to JsonPrimitive(1.5))).toString()
        assertEquals("https://cdn.example.com/360.mp4", parse(bid)!!.linear.assetUri)
    }

    @Test
    fun aDocumentWithoutAnInlineLinearAdGivesNoAd() {
        fun failure(xml: String) = runBlocking { (VastParserFactory.create().parseVast(xml) as Result.Failure).error }
        // Each case must return Result.Failure; the cast would throw on Success.
        assertEquals("no InLine ad", failure("<VAST><Ad><Wrapper/></Ad></VAST>"))
        assertEquals("no Linear creative", failure("<VAST><Ad><InLine/></Ad></VAST>"))
        // Truncated XML gives a message that only starts with "not XML".
        assertEquals(true, failure("<VAST").startsWith("not XML"))
        // Through parseAdm the same failure gives null, not an exception.
        assertNull(parse("<VAST><Ad><Wrapper/></Ad></VAST>"))
    }

    @Test
    fun anAdWithoutMediaFilesFiresItsErrorTrackers() {
        // Removing the whole MediaFiles block across lines (DOT_MATCHES_ALL) makes parseAdm return
        // null and request the error tracker with code 400; use closes the server afterwards.
        VastServer().use { server ->
            assertNull(parse(vast().replace(Regex("<MediaFiles>.*</MediaFiles>", RegexOption.DOT_MATCHES_ALL), "")))
            assertEquals(listOf("/error?code=400"), server.requests())
        }
    }
}
