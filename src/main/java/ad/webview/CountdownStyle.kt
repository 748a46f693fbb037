package ad.webview

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter

/** The look of a close countdown: the seconds' colour, then the close icon and its tint. */
class CountdownStyle(val textColor: Color, val closeIcon: Painter, val iconTint: Color)
