/*
 * Returns defaultAdCloseCountdownButton from ad.webview as the countdown renderer; its lambda
 * takes a Boolean, an Int, a Boolean and two callbacks.
 */
package ad.vast.compose

import ad.webview.defaultAdCloseCountdownButton
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable

internal object DefaultCountdownButtonProvider {
    @Composable
    fun render(): @Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit {
        return defaultAdCloseCountdownButton()
    }
}
