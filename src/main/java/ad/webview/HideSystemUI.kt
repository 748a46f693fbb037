/*
 * Hides the system bars through SystemUi whenever this activity's window gains focus.
 */
package ad.webview

import ad.internal.SystemUi
import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalWindowInfo

/**
 * Hides system UI when the window is focused.
 */
@Composable
public fun Activity.HideSystemUI() {
    val windowInfo = LocalWindowInfo.current
    val focused = windowInfo.isWindowFocused
    // Keyed on focus, so it re-runs on every change; losing focus does nothing, and regaining it
    // hides the bars again.
    LaunchedEffect(focused) {
        if (focused) {
            SystemUi.hide(this@HideSystemUI)
        }
    }
}
