package ad.webview

import android.webkit.WebView
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView

/** Shows the ad's WebView in the composition. */
@Composable
fun WebViewContainer(webView: WebView, modifier: Modifier = Modifier) {
    // The factory returns the given WebView as is; no view is created here.
    AndroidView(factory = { webView }, modifier = modifier)
}
