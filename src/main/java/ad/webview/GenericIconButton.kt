package ad.webview

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ripple
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.DpSize

/**
 * Generic icon button implementation.
 *
 * @param painter icon painter.
 * @param onClick the callback on button click.
 * @param modifier button modifier.
 * @param enabled whether the button is enabled.
 * @param contentDescription content description for the icon.
 * @param tint icon tint color.
 * @param size button size.
 * @param iconSize icon size.
 * @param shape button shape.
 * @param backgroundColor button background color.
 */
@Composable
public fun GenericIconButton(
    painter: Painter,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    contentDescription: String? = null,
    tint: Color = MaterialTheme.colors.primary,
    size: DpSize = ButtonDimens.buttonSize(),
    iconSize: DpSize = size,
    shape: Shape = ButtonDimens.shape(),
    backgroundColor: Color = ButtonDimens.backgroundColor(),
) {
    // Order matters here: clip comes before background and clickable, so both the fill and the
    // ripple bounds follow the shape and not the bare rectangle. The interaction source is
    // remembered so it survives recomposition. When enabled is false the box still draws but
    // ignores taps. The contentDescription also serves as the click label read out by
    // accessibility services.
    Box(
        modifier = modifier
            .size(size)
            .clip(shape)
            .background(backgroundColor)
            .clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = ripple(bounded = true),
                enabled = enabled,
                onClickLabel = contentDescription,
                role = Role.Button,
                onClick = onClick,
            ),
        contentAlignment = Alignment.Center
    ) {
        // iconSize defaults to size, so by default the icon fills the whole button. Pass a smaller
        // value to leave a margin, which is centered by the Box.
        Icon(
            painter = painter,
            contentDescription = contentDescription,
            modifier = Modifier.size(iconSize),
            tint = tint,
        )
    }
}
