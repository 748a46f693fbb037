package network

import ads.getConfig
import app.http.setTimeout
import com.moloco.sdk.internal.MolocoLogger
import io.ktor.client.request.get
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Fires GET requests (tracking pings, win notices) in the background with the SDK's client and
 * timeout; a request that fails is logged and dropped, and never reaches the caller.
 */
class PersistentHttpRequest internal constructor() {
    /**
     * SupervisorJob keeps one failed request from cancelling the others. The scope is never
     * cancelled here, so requests run on for as long as the shared instance lives.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    fun send(url: String) {
        scope.launch {
            try {
                // The config is read for each request, so a changed client or timeout applies to
                // later sends.
                val config = getConfig()
                config.httpClient.get(url) { setTimeout(config.timeoutMillis) }
            } catch (e: Exception) {
                MolocoLogger.error("PersistentHttpRequest", "$url: $e")
            }
        }
    }
}

/**
 * The one request sender that the SDK shares.
 */
object PersistentHttpRequestFactory {
    /**
     * lazy builds the instance on first use only, and by default does so thread-safely.
     */
    private val instance by lazy { PersistentHttpRequest() }

    fun create(): PersistentHttpRequest = instance
}
