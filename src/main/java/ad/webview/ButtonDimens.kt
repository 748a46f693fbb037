/*
 * Gives the shared button metrics as functions: 12 dp padding, 48 dp buttons with 36x16 dp icons,
 * a circle shape and black at 60% opacity.
 */
package ad.webview

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

/** Place, size, shape and colour of the ad's buttons. */
object ButtonDimens {
    fun padding(): Dp = 12.dp
    fun buttonSize(): DpSize = DpSize(48.dp, 48.dp)
    fun iconSize(): DpSize = DpSize(36.dp, 16.dp)
    fun shape(): Shape = CircleShape
    fun backgroundColor(): Color = Color.Black.copy(alpha = 0.6f)
}
