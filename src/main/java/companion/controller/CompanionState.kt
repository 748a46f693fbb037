package companion.controller

import creative.AdCreative

/**
 * Wraps the creative that CompanionControllerImpl builds its renderer and tracking from.
 */
class CompanionState(
    val companion: AdCreative
)
