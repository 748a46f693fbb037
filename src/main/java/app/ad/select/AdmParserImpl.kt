/*
 * Turns ad markup into the ad data to show. Markup whose first non-blank character is "<" is read
 * as VAST XML; anything else goes through the OpenRTB parser, and the bid's adm is read as VAST.
 * DomVastParser reads the first InLine ad and its first Linear creative into a VastAd. parseAdm
 * then ranks that ad's media files and companions against the activity's screen size with
 * CandidateSorter and keeps the first of each. When no media file is left, the VAST error URLs
 * fire with the Linear category and the result is null.
 */
package app.ad.select

import ad.data.AdData
import ads.Linear
import ads.Result
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.g0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.l_2
import io.ktor.client.HttpClient
import org.w3c.dom.Element
import org.xml.sax.InputSource
import vast.model.AdCreative
import vast.model.Asset
import vast.model.Content
import vast.model.CreativeResource
import vast.model.CreativeType
import vast.model.MediaFile
import vast.model.TrackingCategory
import vast.model.Trackers
import vast.model.VastAd
import java.io.StringReader
import javax.xml.parsers.DocumentBuilderFactory

// The media file wanted: about 2 MB (15 s at about 1 Mbit/s).
private const val TARGET_FILE_SIZE_MB = 2.0

/**
 * Turns an ad markup (a VAST document, or an OpenRTB bid whose adm is one) into the ad data to show:
 * the media file and companion that best fit the screen. The media file is streamed from its URL.
 */
internal class AdmParserImpl(
    private val vastParser: VastParser,
    private val openRtbParser: (String) -> Bid?,
    private val trackerService: VastTracker,
    adCache: l_2,
    httpClient: HttpClient,
    private val activityContextProvider: g0_2,
) : AdmParser {
    override suspend fun parseAdm(adm: String): AdData? {
        // trimStart lets whitespace before the opening tag still count as XML. A bid that fails to
        // parse, or one with no adm, ends the call with null.
        val xml = if (adm.trimStart().startsWith("<")) adm else openRtbParser(adm)?.adm ?: return null
        // Any parse Failure returns null without firing error URLs. Only an ad with no media file
        // fires them, below.
        val vast = (vastParser.parseVast(xml) as? Result.Success)?.value ?: return null
        // The screen size in pixels comes from the current activity and feeds both comparators.
        val screen = activityContextProvider.activity.resources.displayMetrics
        val width = screen.widthPixels
        val height = screen.heightPixels
        // sortedWith returns a new ordered list, and firstOrNull takes the best match by the
        // comparator. An empty media file list gives null.
        val mediaFile = vast.mediaFiles.sortedWith(
            CandidateSorter.createMediaFileComparator(TARGET_FILE_SIZE_MB, vast.durationMillis, width, height)
        ).firstOrNull()
        if (mediaFile == null) {
            // errorUrls is null when the document had no Error tags, and orEmpty then fires
            // nothing. The category fills [ERRORCODE] in each URL.
            trackerService.track(vast.errorUrls.orEmpty(), TrackingCategory.Linear)
            return null
        }
        // creative is null when no companion had a usable resource. The impression and error URLs
        // are passed on here and are not fired.
        return AdData(
            linear = Linear(mediaFile.url, vast.durationMillis, vast.clickThroughUrl, vast.trackers),
            creative = vast.companions.sortedWith(CandidateSorter.createSizeComparator(width, height)).firstOrNull(),
            impressionUrls = vast.impressionUrls,
            errorUrls = vast.errorUrls,
        )
    }
}

/**
 * Each call returns a new DomVastParser, which keeps no state between parses.
 */
object VastParserFactory {
    fun create(): VastParser = DomVastParser()
}

/** Reads an inline VAST document (2.0 to 4.x) with the platform's DOM parser. */
private class DomVastParser : VastParser {
    /**
     * Any exception from the DOM parser, such as malformed XML, becomes a Failure carrying its
     * message. A Wrapper document without an InLine element fails at the next step.
     */
    override suspend fun parseVast(vastXml: String): Result<VastAd, String> {
        val doc = try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(InputSource(StringReader(vastXml)))
        } catch (e: Exception) {
            return Result.Failure("not XML: ${e.message}")
        }
        // first searches all descendants in document order, so only the first InLine ad is read.
        val inline = doc.documentElement.first("InLine") ?: return Result.Failure("no InLine ad")
        // Media files, click-through and click and close trackers come from this Linear only.
        // Impressions, errors and companions are collected from the whole InLine element.
        val linear = inline.first("Linear") ?: return Result.Failure("no Linear creative")
        return Result.Success(
            VastAd(
                impressionUrls = inline.texts("Impression"),
                errorUrls = inline.texts("Error"),
                durationMillis = linear.first("Duration")?.let { durationMillis(it.textContent.trim()) },
                mediaFiles = linear.all("MediaFile").map {
                    // The media URL is the element's trimmed text. A missing or non-numeric size
                    // or bitrate attribute becomes null.
                    MediaFile(it.textContent.trim(), it.int("width"), it.int("height"), it.int("bitrate"),
                        it.int("minBitrate"), it.int("maxBitrate"))
                },
                clickThroughUrl = linear.first("ClickThrough")?.textContent?.trim(),
                trackers = Trackers(linear.texts("ClickTracking"), linear.tracking("close", "closeLinear")),
                companions = inline.all("Companion").mapNotNull(::companion),
            )
        )
    }

    /**
     * An image StaticResource becomes a static asset, and a JavaScript one is wrapped in a script
     * tag that loads its URL. Static resources of other types are dropped. HTMLResource text is
     * used as HTML, after the static resources. A companion with no usable resource returns null,
     * and mapNotNull drops it.
     */
    private fun companion(companion: Element): AdCreative? {
        val resources = companion.all("StaticResource").mapNotNull {
            val url = it.textContent.trim()
            val type = it.getAttribute("creativeType")
            when {
                type.startsWith("image/") -> CreativeResource.Static(Asset(url, CreativeType.Image))
                // contains matches both "application/javascript" and "text/javascript".
                type.contains("javascript") -> CreativeResource.Html(Content("<script src=\"$url\"></script>", CreativeType.JS))
                else -> null
            }
        } + companion.all("HTMLResource").map { CreativeResource.Html(Content(it.textContent.trim(), CreativeType.Html)) }
        if (resources.isEmpty()) return null
        return AdCreative(
            widthPx = companion.int("width"),
            heightPx = companion.int("height"),
            resources = resources,
            clickThroughUrl = companion.first("CompanionClickThrough")?.textContent?.trim(),
            clickTracking = companion.texts("CompanionClickTracking"),
            creativeViewTracking = companion.tracking("creativeView"),
        )
    }

    /** HH:MM:SS or HH:MM:SS.mmm */
    private fun durationMillis(text: String): Long? {
        // "00:00:15.500" splits into 00, 00 and 15.500, giving (0 + 0) * 1000 + 15500 = 15500 ms.
        // "01:02:03" gives (3600 + 120) * 1000 + 3000 = 3723000 ms. Anything other than three
        // parts, or any non-numeric part, returns null.
        val parts = text.split(":")
        if (parts.size != 3) return null
        val (h, m, s) = parts
        return ((h.toLongOrNull() ?: return null) * 3600 + (m.toLongOrNull() ?: return null) * 60) * 1000 +
            ((s.toDoubleOrNull() ?: return null) * 1000).toLong()
    }

    /**
     * getElementsByTagName matches descendants at any depth, not only direct children.
     */
    private fun Element.all(tag: String): List<Element> =
        getElementsByTagName(tag).let { nodes -> (0 until nodes.length).map { nodes.item(it) as Element } }

    private fun Element.first(tag: String) = all(tag).firstOrNull()

    /**
     * The result is null, not an empty list, when no tag matches, so absent URL lists stay null in
     * the VastAd.
     */
    private fun Element.texts(tag: String) = all(tag).map { it.textContent.trim() }.ifEmpty { null }

    /**
     * Keeps Tracking elements whose event attribute is one of the given names. For the close
     * tracker, both "close" and "closeLinear" count.
     */
    private fun Element.tracking(vararg events: String) =
        all("Tracking").filter { it.getAttribute("event") in events }.map { it.textContent.trim() }.ifEmpty { null }

    /**
     * An absent or non-numeric attribute gives null.
     */
    private fun Element.int(name: String) = getAttribute(name).toIntOrNull()
}
