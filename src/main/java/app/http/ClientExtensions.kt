package app.http

import io.ktor.client.plugins.timeout
import dd.c_2

/**
 * Sets the request timeout of this request.
 */
fun c_2.setTimeout(timeoutMillis: Long) {
    // The timeout is passed on unchanged, in milliseconds.
    timeout {
        requestTimeoutMillis = timeoutMillis
    }
}
