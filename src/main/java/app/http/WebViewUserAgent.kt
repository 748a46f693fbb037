/*
 * Supplies the device's default WebView user agent, looked up once and cached, with a fixed string
 * used if the lookup throws.
 */
package app.http

import android.content.Context
import android.webkit.WebSettings

class WebViewUserAgent(val context: Context) : UserAgentProvider {

    /**
     * This is computed on the first invoke, not at construction.
     */
    private val userAgentLazy = lazy {
        try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            "Mozilla/5.0 (Linux; Android 12; Pixel 6 Build/SD1A.210817.023; wv) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/94.0.4606.71 Mobile Safari/537.36"
        }
    }

    private val ua: String
        get() = userAgentLazy.value

    override operator fun invoke(): String {
        return ua
    }

}
