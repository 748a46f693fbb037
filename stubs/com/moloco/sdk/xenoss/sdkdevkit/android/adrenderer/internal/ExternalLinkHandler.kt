// Stand-in for the Moloco SDK's external link handler (not served): the app's side hands one in to
// open a clicked link; handle answers whether it took the link.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

fun interface ExternalLinkHandler {
    fun handle(url: String): Boolean
}
