// Stand-in for ironSource's logger (not served): writes to the Android log, tagged with the
// logger's name.
package com.ironsource.mediationsdk.logger

import android.util.Log

enum class IronLog {
    API;

    fun error(message: String) {
        Log.e("IronSource", "$name: $message")
    }
}
