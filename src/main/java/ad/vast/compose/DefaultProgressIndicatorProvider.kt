/*
 * Returns vastCountdown as the progress-indicator renderer, a BoxScope lambda taking a Boolean, an
 * Int and a callback.
 */
package ad.vast.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object DefaultProgressIndicatorProvider {
    @Composable
    fun render(): @Composable BoxScope.(Boolean, Int, () -> Unit) -> Unit {
        return vastCountdown()
    }
}
