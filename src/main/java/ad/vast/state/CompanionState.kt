package ad.vast.state

import android.view.View
import androidx.compose.ui.graphics.ImageBitmap

/** The companion's UI state. */
sealed class CompanionState {
    /** Drawn by its own view (HTML in a web view). */
    class VastAdState(val view: View) : CompanionState()

    /** A static image, clickable. */
    class VastResourceImageState(val image: ImageBitmap) : CompanionState()
}

/**
 * Gives the renderer's state type a name in this package, next to the companion's state.
 */
typealias VastRendererState = vast.render.VastRendererState
