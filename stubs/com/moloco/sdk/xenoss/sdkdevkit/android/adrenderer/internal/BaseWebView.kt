// Stand-in for the Moloco SDK's base WebView and its HTML helper (not served). Robolectric's
// WebView renders nothing, so this one plays the web engine for the HTML handed to it: on the main
// looper it reports the page loaded (progress 100, then onPageFinished) to its WebViewClient.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.webkit.WebView
import android.webkit.WebViewClient

open class BaseWebView(context: Context) : WebView(context) {
    private var client: WebViewClient? = null
    private var loadedProgress = 0

    override fun setWebViewClient(client: WebViewClient) {
        super.setWebViewClient(client)
        this.client = client
    }

    override fun getProgress() = loadedProgress

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
        Handler(Looper.getMainLooper()).post {
            loadedProgress = 100
            // Only onPageFinished is called; a real WebView calls onPageStarted first.
            client?.onPageFinished(this, baseUrl ?: "about:blank")
        }
    }
}

/** Loads ad HTML into a web view. */
object CountdownStyle {
    fun prepareHtml(html: String) = html

    fun loadHtml(view: WebView, html: String) {
        view.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null)
    }
}
