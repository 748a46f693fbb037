package app.ad.select

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.d0_2
import vast.model.VastAd

interface VastParser {
    /**
     * Suspends, so it must be called from a coroutine.
     */
    suspend fun parseVast(vastXml: String): d0_2<VastAd, String>
}
