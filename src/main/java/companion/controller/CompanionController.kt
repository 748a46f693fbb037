/*
 * Joins the ad view model with view tracking and adds a stream of companion events.
 */
package companion.controller

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ViewTracker
import kotlinx.coroutines.flow.SharedFlow

interface CompanionController : AdViewModel, ViewTracker {
    val events: SharedFlow<CompanionEvent>
}
