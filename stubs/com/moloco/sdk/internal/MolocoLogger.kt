// Stand-in for the Moloco SDK's logger (not served): writes to the Android log.
package com.moloco.sdk.internal

import android.util.Log

object MolocoLogger {
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }

    fun adapter(tag: String, isDebugBuild: Boolean, message: String) {
        Log.d(tag, message)
    }
}
