package vast.render

import app.ad.select.VastTracker
import app.ad.select.VastTrackers
import vast.model.TrackingCategory

/**
 * Group of all objects that operate with Tracker and work like a Tracker session.
 * After consumption any of tracker, they assign null as a sign that it is already used.
 */
internal class TrackerSession(
    vastTrackerState: VastTrackerState,
    private val vastTracker: VastTracker = VastTrackers.default(),
) {
    /**
     * Kept as var so each list can be set to null after its first use. Impression, close and click
     * trackers therefore fire at most once per session.
     */
    private var impressionUrls = vastTrackerState.impressionUrls
    private var closeUrls = vastTrackerState.closeUrls
    /**
     * Never cleared, so errors are tracked each time.
     */
    private val errorUrls = vastTrackerState.errorUrls
    private var progressUrls = vastTrackerState.clickUrls

    /**
     * Sends the click URLs with the current playhead and asset URI. Later calls do nothing.
     */
    fun trackProgress(contentPlayHead: Int?, assetUri: String?) {
        val cachedProgress = progressUrls
        if (cachedProgress != null) {
            vastTracker.track(
                cachedProgress,
                null,
                contentPlayHead,
                assetUri,
            )
            progressUrls = null
        }
    }

    fun trackClose() {
        val cachedClose = closeUrls
        if (cachedClose != null) {
            vastTracker.track(cachedClose)
            closeUrls = null
        }
    }

    /**
     * A null category is passed through to the tracker as is.
     */
    fun trackErrors(category: TrackingCategory?) {
        val cachedErrors = errorUrls
        if (cachedErrors != null) {
            vastTracker.track(cachedErrors, category)
        }

        // do not update to null, always track
    }

    /**
     * Returns true only on the first call with a non-null list. A null list is never tracked.
     */
    fun trackImpressions(): Boolean {
        val cachedImpressions = impressionUrls
        if (cachedImpressions != null) {
            vastTracker.track(cachedImpressions)
            impressionUrls = null
            return true
        }

        return false
    }
}
