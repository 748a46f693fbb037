/*
 * Builds the AdLoad for one placement by handing an AdLoader the caller's scope and
 * loader-rebuilding callback, plus a PeldaLio and a renderer factory.
 */
package ads.banner

import app.peldalio.PeldaLioFactory.createPeldaLio
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.XenossAdLoader
import kotlinx.coroutines.CoroutineScope
import renderer.createAdRendererFactory
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * 10000 milliseconds, that is 10 seconds.
 */
internal val defaultTimeout = 10000.toDuration(DurationUnit.MILLISECONDS)

internal fun createAdLoad(
    scope: CoroutineScope,
    placementName: String,
    recreateXenossAdLoader: (Bid) -> XenossAdLoader?,
): AdLoad {
    // createPeldaLio and createAdRendererFactory are called again on every call, with both extra
    // PeldaLio arguments passed as null.
    return AdLoader(
        scope = scope,
        placementName = placementName,
        peldaLio = createPeldaLio(placementName, null, null),
        recreateXenossAdLoader = recreateXenossAdLoader,
        adRendererFactory = createAdRendererFactory(),
    )
}
