/*
 * Lazily builds one InitTrackingApiImpl and hands it out as a Presenter. The first getInstance
 * call runs InitTrackingFactory, which takes the endpoint from the "moloco.init_endpoint" system
 * property or falls back to a default with a "{{region}}" placeholder.
 */
package ads

import network.PersistentHttpRequestFactory

internal object InitTrackingProvider {
    fun getInstance(): Presenter = instance.value

    /**
     * Private variable to manage this singleton instance
     */
    private val instance: Lazy<InitTrackingApiImpl> = lazy(InitTrackingFactory)

    private object InitTrackingFactory : () -> InitTrackingApiImpl {
        override fun invoke(): InitTrackingApiImpl {
                // Runs once through the lazy delegate, and later calls get this same instance.
                return InitTrackingApiImpl(
                    endpoint = System.getProperty("moloco.init_endpoint", "https://noti-{{region}}.adsmoloco.com/molocosdk/init"),
                    applicationPackageName = AppInfo.getApplicationPackageName(),
                    persistentHttpRequest = PersistentHttpRequestFactory.create()
                )
            }
        }
    }
