package app.ad.select

import network.PersistentHttpRequest
import network.PersistentHttpRequestFactory
import vast.model.TrackingCategory
import java.net.URLEncoder

/**
 * Fires VAST tracking URLs (GET, in the background) with the macros it is given filled in:
 * [ERRORCODE] from the category, [CONTENTPLAYHEAD] (HH:MM:SS.mmm) and [ASSETURI].
 */
class VastTracker internal constructor(private val request: PersistentHttpRequest) {
    fun track(urls: List<String>, category: TrackingCategory? = null, contentPlayHead: Int? = null, assetUri: String? = null) {
        for (url in urls) {
            var filled = url
            // Each macro is replaced only when its argument is given; otherwise the placeholder
            // stays in the URL.
            if (category != null) filled = filled.replace("[ERRORCODE]", category.errorCode.toString())
            if (contentPlayHead != null) filled = filled.replace("[CONTENTPLAYHEAD]", playHeadText(contentPlayHead))
            // The asset URI is URL-encoded because it goes inside another URL.
            if (assetUri != null) filled = filled.replace("[ASSETURI]", URLEncoder.encode(assetUri, "UTF-8"))
            request.send(vastUrl(filled))
        }
    }

    private fun playHeadText(millis: Int) =
        "%02d:%02d:%02d.%03d".format(millis / 3_600_000, millis / 60_000 % 60, millis / 1000 % 60, millis % 1000)
}

object VastTrackers {
    /**
     * Created on first use, then shared by the whole process.
     */
    private val tracker by lazy { VastTracker(PersistentHttpRequestFactory.create()) }

    fun default(): VastTracker = tracker
}

/** The setting vast.host (scheme://host:port) points the VAST document's URLs at another server. */
internal fun vastUrl(url: String): String =
    System.getProperty("vast.host")?.let { url.replaceFirst(Regex("^https?://[^/]+"), it) } ?: url
