/*
 * Wraps an optional AdLoad.Listener so load results fire tracking URLs before reaching that
 * listener.
 */
package ads.banner

import ads.createSdkEventUrlTracker
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.AdLoad

internal fun createSdkEventListener(
    listener: AdLoad.Listener?,
    provideSdkEvents: () -> SdkEvents?,
): AdLoad.Listener =
    SdkEventListener(listener, provideSdkEvents, createSdkEventUrlTracker())
