package theme

import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable

/** The ad screens' look: the Material theme over a surface. */
@Composable
fun ComposeSurface(content: @Composable () -> Unit) {
    MaterialTheme {
        // Surface takes its colours from the theme, so it sits inside MaterialTheme.
        Surface(content = content)
    }
}
