/*
 * Shows a WebView full screen with an optional countdown overlay, and lets the ad close only once
 * a shared flag turns true. The Activity extension creates a flow that starts true only for a zero
 * countdown and gives it to a View factory inside AndroidView. Back presses and the overlay's
 * close both go through the same check of that flag. The default factory builds a ComposeView that
 * keeps its own Compose state, seeded from the flow, and copies changes of that state back into
 * the flow, so the overlay's enable callback unlocks closing.
 */
package ad.webview

import android.app.Activity
import android.content.Context
import android.view.View
import android.webkit.WebView
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.viewinterop.AndroidView
import kotlinx.coroutines.flow.MutableStateFlow
import theme.ComposeSurface

/**
 * Layers the overlay over the WebView in one Box; the overlay always gets enabled as true and a
 * callback that sets canClose to true, remembered per state object so its identity holds across
 * recompositions.
 */
@Composable
fun AdWebViewRenderer(
    webView: WebView,
    countdownSeconds: Int,
    canClose: MutableState<Boolean>,
    onClose: () -> Unit,
    modifier: Modifier = Modifier,
    backgroundColor: Color = Color.Black,
    content: (@Composable (
        anchor: BoxScope,
        enabled: Boolean,
        remainingSeconds: Int,
        canClose: Boolean,
        onCloseEnabled: () -> Unit,
        onClose: () -> Unit
    ) -> Unit)? = defaultAdCloseCountdownButton()
) {
    Box(modifier = modifier.fillMaxSize().background(backgroundColor)) {
        WebViewContainer(webView = webView, modifier = Modifier.fillMaxSize())
        content?.invoke(
            this, true,
            countdownSeconds,
            canClose.value,
            remember(canClose) { { canClose.value = true } },
            onClose
        )
    }
}

@Composable
public fun Activity.AdWebViewScreen(
    webView: WebView,
    countdownSeconds: Int,
    onClose: () -> Unit,
    factory: (
        context: Context,
        webView: WebView,
        countdownSeconds: Int,
        canClose: MutableStateFlow<Boolean>,
        onClose: () -> Unit
    ) -> View = defaultAdWebViewRenderer()
) {
    // Made once, like the view below, so back and the close button share one gate; a zero
    // countdown starts closable.
    val canClose = remember { MutableStateFlow(countdownSeconds == 0) }
    // The factory runs when the view is created, so its close lambda keeps the remembered flow
    // from that time.
    AndroidView(factory = {
        factory(it, webView, countdownSeconds, canClose, { closeIfAllowed(canClose, onClose) })
    })
    // Back is always intercepted here, so before the flag turns true a back press does nothing.
    BackHandler { closeIfAllowed(canClose, onClose) }
    HideSystemUI()
}

/**
 * Reads the flag at call time, so a close made before the countdown unlocks is dropped rather than
 * queued.
 */
private fun closeIfAllowed(canClose: MutableStateFlow<Boolean>, onClose: () -> Unit) {
    if (canClose.value) {
        onClose()
    }
}

fun defaultAdWebViewRenderer(
    backgroundColor: Color = Color.Black,
    AdCloseCountdownButton: @Composable () -> (@Composable (
        anchor: BoxScope,
        enabled: Boolean,
        remainingSeconds: Int,
        canClose: Boolean,
        onCloseEnabled: () -> Unit,
        onClose: () -> Unit
    ) -> Unit)? = { defaultAdCloseCountdownButton() }
): (
    Context,
    WebView,
    Int,
    MutableStateFlow<Boolean>,
    () -> Unit
) -> View = { context, webView, countdownSeconds, canClose, onClose ->
    ComposeView(context).apply {
        setContent {
            ComposeSurface {
                // Seeded once from the flow, so a zero countdown starts true here as well.
                val state = remember { mutableStateOf(canClose.value) }
                // Mirrors the local close state into the shared flow.
                LaunchedEffect(Unit) {
                    // snapshotFlow also emits the starting value, which writes the same value the
                    // flow already holds.
                    snapshotFlow { state.value }.collect { canClose.value = it }
                }
                AdWebViewRenderer(
                    webView = webView,
                    countdownSeconds = countdownSeconds,
                    canClose = state,
                    onClose = onClose,
                    backgroundColor = backgroundColor,
                    content = AdCloseCountdownButton()
                )
            }
        }
    }
}
