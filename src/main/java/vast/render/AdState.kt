package vast.render

import companion.controller.CompanionState
import linear.LinearState

/**
 * state of the ad vast
 */
internal class AdState(
    val linearState: LinearState,
    val companionState: CompanionState?,
    val vastTrackerState: VastTrackerState,
    val currentAdPart: Boolean? = null,
)
