/*
 * Builds a WinNotifierAdapter around PersistentHttpRequestFactory.create() each time it is
 * invoked.
 */
package ads

import network.PersistentHttpRequestFactory

internal object AdapterFactory : () -> WinNotifierAdapter {
    override fun invoke(): WinNotifierAdapter =
        WinNotifierAdapter(
            persistentHttpRequest = PersistentHttpRequestFactory.create()
        )
}
