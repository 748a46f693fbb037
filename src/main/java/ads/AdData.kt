package ads

import vast.model.AdCreative
import vast.model.Trackers

/** A VAST ad ready to show: the linear part with its chosen media file, and the chosen companion. */
class AdData(
    val linear: Linear,
    val creative: AdCreative?,
    val impressionUrls: List<String>?,
    val errorUrls: List<String>?,
)

/**
 * durationMillis and clickThroughUrl may be null; trackers are always present.
 */
class Linear(val assetUri: String, val durationMillis: Long?, val clickThroughUrl: String?, val trackers: Trackers)
