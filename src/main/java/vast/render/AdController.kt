/*
 * Combines renderer state and view tracking with a VastEvent stream and show().
 */
package vast.render

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.ViewTracker
import kotlinx.coroutines.flow.Flow

interface AdController : VastRendererState, ViewTracker {
    val eventFlow: Flow<VastEvent>

    fun show()
}
