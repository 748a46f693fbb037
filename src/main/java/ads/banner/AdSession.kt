/*
 * Holds the mutable state of one fullscreen ad session; every field is nullable and starts as null
 * until it is set.
 */
package ads.banner

import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.e_2
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.f_2
import kotlinx.coroutines.Job

/**
 * T fixes which AdShowListener subtype the session stores as its listener.
 */
internal class AdSession<T : AdShowListener>(
    var ad: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.l_2<e_2, f_2>? = null,
    var sdkEvents: SdkEvents? = null,
    var bUrlData: BUrlData? = null,
    var adDisplayStateJob: Job? = null,
    var adShowListener: T? = null
)
