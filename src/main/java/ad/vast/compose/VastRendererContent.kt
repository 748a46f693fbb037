/*
 * Holds a VastRendererState, its countdown and skip settings and seven renderer providers, then,
 * when invoked as a composable, draws vastRenderer inside ComposeSurface. The providers are not
 * called at construction but only during invoke, so each renderer lambda is obtained while the
 * composition is running. countdownMillis and allowSkip pass through to vastRenderer unchanged.
 */
package ad.vast.compose

import ad.vast.model.AdContentModel
import ad.vast.model.AdUiState
import ad.vast.state.VastRendererState
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import theme.ComposeSurface

// Each slot is a composable provider; the providers are resolved inside the composition.
internal class VastRendererContent(
    private val state: VastRendererState,
    private val countdownMillis: Long,
    private val closeButton: @Composable () -> (@Composable BoxScope.(Boolean, () -> Unit) -> Unit),
    private val skipButton: @Composable () -> (@Composable BoxScope.(Boolean, Boolean, (Boolean) -> Unit) -> Unit),
    private val countdownButton: @Composable () -> (@Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit),
    private val progressIndicator: @Composable () -> (@Composable BoxScope.(Boolean, Int, () -> Unit) -> Unit),
    private val muteButton: @Composable () -> (@Composable BoxScope.(Boolean, () -> Unit) -> Unit),
    private val allowSkip: Boolean,
    private val adContent: @Composable () -> (@Composable BoxScope.(Boolean, AdContentModel) -> Unit),
    private val overlay: @Composable () -> (@Composable BoxScope.(AdUiState, () -> Unit, () -> Unit) -> Unit)
) {
    @Composable
    operator fun invoke() {
        ComposeSurface {
            // Each provider runs here, within the ComposeSurface content, on every recomposition
            // of that content. Only its returned lambda is handed to vastRenderer, and nothing is
            // drawn by the provider call itself.
            vastRenderer(
                state = state,
                countdownMillis = countdownMillis,
                closeButton = closeButton(),
                skipButton = skipButton(),
                countdownButton = countdownButton(),
                progressIndicator = progressIndicator(),
                muteButton = muteButton(),
                allowSkip = allowSkip,
                adContent = adContent(),
                overlay = overlay()
            )
        }
    }
}
