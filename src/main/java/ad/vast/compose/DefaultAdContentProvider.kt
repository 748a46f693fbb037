/*
 * Returns vastAdContent's renderer, a BoxScope composable lambda taking a Boolean and the
 * AdContentModel.
 */
package ad.vast.compose

import ad.vast.model.AdContentModel
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object DefaultAdContentProvider {
    @Composable
    fun render(): @Composable BoxScope.(Boolean, AdContentModel) -> Unit {
        return vastAdContent()
    }
}
