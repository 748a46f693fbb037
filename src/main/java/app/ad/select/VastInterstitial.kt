/*
 * Shows a VAST interstitial in Compose. The renderer builds its view from the controller, which
 * serves as its renderer state; back presses call controller.onClose, and HideSystemUI runs on the
 * activity.
 */
package app.ad.select

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.activity.compose.BackHandler
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import ad.vast.compose.defaultRenderer
import ad.webview.HideSystemUI
import vast.render.AdController
import vast.render.VastRendererState

@Composable
fun renderVastInterstitial(
    activity: Activity,
    controller: AdController,
    renderer: (Context, VastRendererState) -> View = defaultRenderer()
) {
    // The factory runs only when the view is first created, so a different renderer or controller
    // passed later is not picked up.
    AndroidView(
        factory = { ctx ->
            renderer(ctx, controller)
        }
    )
    BackHandler {
        controller.onClose()
    }
    activity.HideSystemUI()
}
