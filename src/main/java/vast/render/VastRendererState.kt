package vast.render

import companion.controller.CompanionController
import kotlinx.coroutines.flow.StateFlow
import linear.LinearAdController

/** What a VAST player UI shows, and the user's actions on it. */
interface VastRendererState {
    /**
     * Null when no ad part is on screen.
     */
    val adPartStateFlow: StateFlow<Renderer?>
    val loadingStateFlow: StateFlow<Boolean>
    val interstitialVisibleFlow: StateFlow<Boolean>
    /**
     * Null when no close control is shown.
     */
    val overlayStateFlow: StateFlow<OverlayState?>
    fun onClickThrough()
    fun onClose()
    fun replay()
    fun enableSkip()
}

/** The part of the ad on screen. */
sealed class Renderer {
    class Linear(val controller: LinearAdController) : Renderer()
    class CompanionAd(val controller: CompanionController) : Renderer()
}

/** The close control over the companion: seconds left, then closable. */
sealed class OverlayState {
    /**
     * Whole seconds still to wait before Closable.
     */
    class Countdown(val seconds: Int) : OverlayState()
    object Closable : OverlayState()
}
