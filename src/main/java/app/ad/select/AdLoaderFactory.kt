/*
 * Builds a new AdmParser on each call by wiring an AdmParserImpl with a VAST parser, the default
 * VAST trackers, the client from getHttpClient and renderer SDK helpers, one of them bound to the
 * given activity.
 */
package app.ad.select

import android.app.Activity
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.g0_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.l_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.w
import app.http.getHttpClient

object AdLoaderFactory {
    fun createAdLoader(activity: Activity): AdmParser =
        AdmParserImpl(
            vastParser = VastParserFactory.create(),
            openRtbParser = w.a(),
            trackerService = VastTrackers.default(),
            adCache = l_2.a(),
            httpClient = getHttpClient(),
            activityContextProvider = g0_2.a(activity),
        )
}
