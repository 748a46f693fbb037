/*
 * Tracker URL lists by kind; a null list means that kind is never tracked.
 */
package vast.render

internal class VastTrackerState(
    val impressionUrls: List<String>?,
    val closeUrls: List<String>?,
    val errorUrls: List<String>?,
    val clickUrls: List<String>?,
)
