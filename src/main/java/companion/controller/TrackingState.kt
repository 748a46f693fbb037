/*
 * Sends each list of tracking URLs through the VAST tracker at most once. After a send the list is
 * set to null, so repeated clicks or display starts don't track again.
 */
package companion.controller

import app.ad.select.VastTracker
import app.ad.select.VastTrackers

class TrackingState(
    private var clickTracking: List<String>?,
    private var creativeViewTracking: List<String>?,
    private val vastTracker: VastTracker = VastTrackers.default()
) {
    fun sendClickTracking() {
        clickTracking?.let {
            vastTracker.track(it)
            clickTracking = null
        }
    }

    fun sendCreativeViewTracking() {
        creativeViewTracking?.let {
            vastTracker.track(it)
            creativeViewTracking = null
        }
    }
}
