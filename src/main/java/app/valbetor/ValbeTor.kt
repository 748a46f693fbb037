package app.valbetor

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.View
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.BaseWebView
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.CountdownStyle
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

@SuppressLint("SetJavaScriptEnabled", "ViewConstructor")
/**
 * WebView which contains HTML that is not dynamically changed.
 */
class ValbeTor(context: Context, externalLinkHandler: ExternalLinkHandler) : BaseWebView(context) {

    /**
     * Main dispatcher, so clickthrough emits launched by the client run on the UI thread;
     * cancelled in destroy.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    private val client = WebViewClientImpl(scope, externalLinkHandler)

    init {
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        isHorizontalScrollBarEnabled = false
        isVerticalScrollBarEnabled = false

        settings.apply {
            setSupportZoom(false)
            javaScriptEnabled = true
            domStorageEnabled = true
            // JavaScript and DOM storage stay on for the page, while file and content URIs stay
            // unreachable.
            allowFileAccess = false
            allowContentAccess = false
        }
        setBackgroundColor(Color.TRANSPARENT)
        // Hidden until a caller shows it, typically after loadHtml reports success.
        visibility = View.GONE
        // attach our custom WebViewClient
        webViewClient = client
    }

    /**
     * Load the HTML into the WebView and handle some WebView callbacks using [WebViewClientImpl].
     */
    suspend fun loadHtml(html: String): Boolean = coroutineScope {
        withContext(Dispatchers.Main) {

            try {
                // A failure while preparing or loading is only logged, so the wait below can still
                // end through the error flow.
                CountdownStyle.loadHtml(this@ValbeTor, CountdownStyle.prepareHtml(html))
            } catch (e: Exception) {
                Log.e("ValbeTor", e.toString())
            }

            // Wait till HTML is loaded (or error occurs)
            return@withContext combine(client.pageLoadedState, client.errorState) { isLoaded, hasError ->
                Pair(isLoaded, hasError)
            }.first { (isLoaded, hasError) -> isLoaded || hasError }.first
        }
    }

    /**
     * Returns if an unrecoverable error state is received (e.g. a load error or a render process crash).
     */
    val hasUnrecoverableError: StateFlow<Boolean> = client.errorState

    /**
     * Publish Unit when the underlying WebView triggers shouldOverrideUrlLoading and the link handler accepts the URL.
     */
    val clickthroughEvent: SharedFlow<Unit> = client.clickthroughEvents

    /**
     * The WebView is torn down first, then the scope is cancelled so no pending clickthrough emit
     * outlives the view.
     */
    override fun destroy() {
        super.destroy()
        scope.cancel()
    }
}
