/*
 * Holds the ad creative that a companion controller renders and tracks.
 */
package companion.controller

import vast.model.AdCreative

class CompanionState(
    val companion: AdCreative
)
