// Stand-in for the Moloco SDK's ad renderer types (not served): the creative loader that a bid
// gives, the creative type, the full-screen ad with its two type parameters, and ViewTracker.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import com.moloco.sdk.internal.ortb.model.Bid

class XenossAdLoader(val bid: Bid)

/** The creative type: VAST video markup, or HTML. */
enum class i_2 { VAST, HTML }

class e_2

class f_2

interface l_2<A, B>

/** Something that tracks or renders a view and is torn down with destroy. */
interface ViewTracker {
    fun destroy()
}
