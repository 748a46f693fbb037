/*
 * Returns vastCloseButton's renderer, a BoxScope composable lambda taking a Boolean and a
 * callback.
 */
package ad.vast.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object DefaultCloseButtonProvider {
    @Composable
    fun render(): @Composable BoxScope.(Boolean, () -> Unit) -> Unit {
        return vastCloseButton()
    }
}
