package app.http

import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder

/**
 * Sets the request timeout of this request.
 */
fun HttpRequestBuilder.setTimeout(timeoutMillis: Long) {
    // The timeout is passed on unchanged, in milliseconds.
    timeout {
        requestTimeoutMillis = timeoutMillis
    }
}
