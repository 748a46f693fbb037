/*
 * Supplies the default close-countdown control: an icon style, and a composable that counts
 * seconds down once per second in a coroutine. The composable reports the end of the delay through
 * onCloseDelayPassed. It switches from a dimmed number to a close button when the count reaches
 * zero or the ad is skippable.
 */
package ad.webview

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

object CountdownButtonDefaults {
    /** The seconds left, then a close icon (a placeholder: a white bar with the word "Close"). */
    fun adCloseAfterCountdownIcon(): CountdownStyle = CountdownStyle(Color.White, ColorPainter(Color.White), Color.White)

    /**
     * Counts down from remainingTimeSec, showing the seconds on a dimmed button, and calls
     * onCloseDelayPassed at 0; then, or at once when skippable, it is a close button calling onClick.
     */
    @Composable
    fun AdCloseCountdownButton(
        remainingTimeSec: Int,
        onCloseDelayPassed: () -> Unit,
        onClick: () -> Unit,
        skippable: Boolean,
        backgroundColor: Color,
        buttonSize: DpSize,
        iconSize: DpSize,
        visible: Boolean,
        style: CountdownStyle,
    ) {
        // Keyed on remainingTimeSec: a new value restarts the count from it, while recompositions
        // with the same value keep the decremented count.
        var remaining by remember(remainingTimeSec) { mutableStateOf(remainingTimeSec) }
        // A new remainingTimeSec cancels the running loop and starts another one.
        LaunchedEffect(remainingTimeSec) {
            while (remaining > 0) {
                delay(1000)
                remaining--
            }
            // Called once the count reaches 0, at once when it starts at 0 or less, and even when
            // the button is not visible, since the effect starts before the visibility check.
            onCloseDelayPassed()
        }
        if (!visible) return
        // From 3 and not skippable, this shows a dimmed 3, 2, 1 over about three seconds, then the
        // close button.
        if (skippable || remaining == 0) {
            Box(contentAlignment = Alignment.Center) {
                GenericIconButton(
                    painter = style.closeIcon,
                    onClick = onClick,
                    contentDescription = "Close",
                    tint = style.iconTint,
                    size = buttonSize,
                    iconSize = iconSize,
                    backgroundColor = backgroundColor,
                )
                // The label is drawn in the button's background colour.
                Text("Close", color = backgroundColor, fontSize = 11.sp)
            }
        } else {
            Box(
                Modifier.size(buttonSize).clip(ButtonDimens.shape()).background(backgroundColor.copy(alpha = 0.5f)),
                contentAlignment = Alignment.Center
            ) {
                Text("$remaining", color = style.textColor, fontSize = 20.sp)
            }
        }
    }
}
