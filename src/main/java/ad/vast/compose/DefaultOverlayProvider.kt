/*
 * Returns VastRendererFactory.vastOverlay as the overlay renderer, a BoxScope lambda receiving the
 * AdUiState and two callbacks.
 */
package ad.vast.compose

import ad.vast.model.AdUiState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object DefaultOverlayProvider {
    @Composable
    fun render(): @Composable BoxScope.(AdUiState, () -> Unit, () -> Unit) -> Unit =
        VastRendererFactory.vastOverlay()
}
