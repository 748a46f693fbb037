package vast.model

import app.ad.select.CandidateSorter

/** What a creative resource holds: an image, a script, or HTML markup. */
enum class CreativeType { Image, JS, Html }

/**
 * The type says what the url points to: an image, a script or HTML.
 */
class Asset(val url: String, val type: CreativeType)

/**
 * Inline text rather than a url; creativeType tells HTML from script.
 */
class Content(val value: String, val creativeType: CreativeType)

/** A companion's resource: a static file, HTML (or a script run as HTML), or a video. */
sealed class CreativeResource {
    /**
     * A file given by url, with its type.
     */
    class Static(val asset: Asset) : CreativeResource()
    /**
     * Holds both HTML and scripts; content.creativeType tells them apart.
     */
    class Html(val content: Content) : CreativeResource()
    class Video(val url: String) : CreativeResource()
}

/** A companion (end card) creative with its resources, link and trackers. */
class AdCreative(
    val widthPx: Int?,
    val heightPx: Int?,
    val resources: List<CreativeResource>,
    val clickThroughUrl: String?,
    val clickTracking: List<String>?,
    val creativeViewTracking: List<String>?,
) {
    /** The resource shown: the best ranked one. */
    val resource: CreativeResource get() = resources.sortedWith(CandidateSorter.rankComparator).first()
}

/** A creative ranked by its resource. */
typealias AdItem = AdCreative

/**
 * Only url is required; VAST gives either a bitrate or a minBitrate to maxBitrate range.
 */
class MediaFile(
    val url: String,
    val widthPx: Int?,
    val heightPx: Int?,
    val bitrate: Int?,
    val minBitrate: Int?,
    val maxBitrate: Int?,
)

/** The linear creative's click and close trackers. */
class Trackers(val clickUrls: List<String>?, val closeUrls: List<String>?)

/** Where an error happened; fills the [ERRORCODE] macro (VAST: 400 linear, 600 companion error). */
enum class TrackingCategory(val errorCode: Int) { Linear(400), Companion(600) }

/** An inline VAST ad as parsed: trackers, the linear creative's media files, the companions. */
class VastAd(
    val impressionUrls: List<String>?,
    val errorUrls: List<String>?,
    val durationMillis: Long?,
    val mediaFiles: List<MediaFile>,
    val clickThroughUrl: String?,
    val trackers: Trackers,
    val companions: List<AdCreative>,
)
