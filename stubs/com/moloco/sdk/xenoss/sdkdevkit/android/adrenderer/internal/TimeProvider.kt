// Stand-in for the Moloco SDK's clock (not served): the device's wall clock. Its package is
// instrumented by Robolectric (robolectric.properties), so under Robolectric this is the
// sandbox's clock, which SystemClock.setCurrentTimeMillis moves.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal

object TimeProvider {
    fun currentTimeMillis(): Long = System.currentTimeMillis()
}
