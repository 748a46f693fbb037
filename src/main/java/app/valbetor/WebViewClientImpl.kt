package app.valbetor

import android.util.Log
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebView
import androidx.webkit.WebViewClientCompat
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 *
 * WebViewClientImpl handles the WebView callbacks and publishes them for the parent View object
 * to consume.
 *
 * @param externalLinkHandler handles clicked links; when it accepts one, a clickthrough event is published
 */
internal class WebViewClientImpl(private val scope: CoroutineScope, private val externalLinkHandler: ExternalLinkHandler) :
    WebViewClientCompat() {

    /**
     * Stays true once set, so a second loadHtml on the same view returns at once.
     */
    private val pageLoadedFlow = MutableStateFlow(false)
    val pageLoadedState: StateFlow<Boolean> = pageLoadedFlow

    private val errorFlow = MutableStateFlow(false)
    val errorState: StateFlow<Boolean> = errorFlow

    // replay cache of 0 ensures it is a HotFlow and will only collect data while it is being consumed on subscription
    private val clickthroughChannel = MutableSharedFlow<Unit>()
    val clickthroughEvents: SharedFlow<Unit> = clickthroughChannel

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // Only if we are really at 100% loaded
        if (view?.progress == 100) {
            pageLoadedFlow.value = true
        }
    }

    override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
        super.onReceivedError(view, errorCode, description, failingUrl)
        // Any reported error sets a sticky flag; nothing resets it, so one error ends every later
        // loadHtml wait with false.
        errorFlow.value = true
        Log.e("WebViewClientImpl", "onReceivedError $description")
    }

    override fun onRenderProcessGone(view: WebView?, detail: RenderProcessGoneDetail?): Boolean {
        errorFlow.value = true
        Log.e("WebViewClientImpl", "onRenderProcessGone")
        // true: the crash is handled here, so the app is not killed
        return true
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // A null URL is passed as an empty string, leaving the decision to the handler.
        if (externalLinkHandler.handle(url ?: "")) {
            // emit suspends until current collectors accept it and is dropped when none are
            // subscribed, so it runs in a coroutine off the callback.
            scope.launch {
                clickthroughChannel.emit(Unit)
            }
        }

        // Always true: the WebView itself never navigates to the clicked URL.
        return true
    }

    companion object
}
