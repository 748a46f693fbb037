// Stand-in for the Moloco SDK's obfuscated renderer internals (not served): the OpenRTB bid parser
// (w: reads the bid JSON), the media cache (l_2: none, the player streams the media file from its
// URL), the activity-context provider (g0_2) and the result type (d0_2: the project's ads.Result).
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import com.moloco.sdk.internal.ortb.model.Bid

object w {
    fun a(): (String) -> Bid? = { Bid.parse(it) }
}

class l_2 private constructor() {
    companion object {
        fun a() = l_2()
    }
}

class g0_2(val activity: Activity) {
    companion object {
        fun a(activity: Activity) = g0_2(activity)
    }
}

typealias d0_2<R, E> = ads.Result<R, E>
