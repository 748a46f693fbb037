package app.http

import bd.v_2
import dd.c_2

/**
 * Sets the request timeout of this request.
 */
fun c_2.setTimeout(timeoutMillis: Long) {
    // The timeout is passed on unchanged, in milliseconds.
    v_2.e(this) {
        it.g(timeoutMillis)
    }
}
