/*
 * Builds a composable lambda that a Box scope invokes with a show flag, remaining seconds, a
 * skippable flag, a delay-passed callback and a close callback. The lambda places the button at
 * the given alignment, pads it clear of the display cutout and by the given padding, and animates
 * it in or out on the show flag. Colors, sizes, style, the visible flag and the extra click
 * handler are fixed when the lambda is built, while countdown state arrives through its
 * parameters.
 */
package ad.webview

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.displayCutoutPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.DpSize

/**
 * @return The Default AdCloseCountdownButton provided by the SDK.
 */
@Composable
public fun defaultAdCloseCountdownButton(
    alignment: Alignment = Alignment.TopEnd,
    paddingValues: PaddingValues = PaddingValues(ButtonDimens.padding()),
    backgroundColor: Color = MaterialTheme.colors.primary,
    buttonSize: DpSize = ButtonDimens.buttonSize(),
    iconSize: DpSize = ButtonDimens.iconSize(),
    visible: Boolean = true,
    style: CountdownStyle = CountdownButtonDefaults.adCloseAfterCountdownIcon(),
    onClick: (() -> Unit)? = null,
): @Composable BoxScope.(Boolean, Int, Boolean, () -> Unit, () -> Unit) -> Unit =
    { shouldShow, remainingTimeSec, skippable, onCloseDelayPassed, onClose ->
        AnimatedVisibility(
            modifier = Modifier.Companion
                .align(alignment)
                .displayCutoutPadding()
                .padding(paddingValues),
            visible = shouldShow
        ) {
            // Runs the caller's close handler first, then the optional extra click handler.
            val combinedOnClick = remember<() -> Unit>(onClose, onClick) { { onClose(); onClick?.invoke() } }
            // shouldShow drives the surrounding animation, while the factory's visible argument is
            // passed to the button unchanged; the countdown and delay callback are handled inside
            // AdCloseCountdownButton.
            CountdownButtonDefaults.AdCloseCountdownButton(
                remainingTimeSec = remainingTimeSec,
                onCloseDelayPassed = onCloseDelayPassed,
                onClick = combinedOnClick,
                skippable = skippable,
                backgroundColor = backgroundColor,
                buttonSize = buttonSize,
                iconSize = iconSize,
                visible = visible,
                style = style,
            )
        }
    }
