package app.http

import bd.c0_2
import bd.u_2
import vc.a_2
import vc.b_2
import vc.d_2

/**
 * Builds the shared client with the user agent and timeout plugins installed.
 */
internal class HttpClientFactory : () -> a_2 {
    internal object HttpClientConfigurator : (b_2<*>) -> Unit {
        internal object UserAgentInstaller : (c0_2.a_2) -> Unit {
            override operator fun invoke(config: c0_2.a_2) {
                // Reads the user agent from the shared provider whenever this installer runs.
                config.b(getUserAgentProvider().invoke())
            }
        }

        override operator fun invoke(httpClientConfig: b_2<*>) {
            // The user agent plugin is installed before the timeout plugin.
            httpClientConfig.g(c0_2.b, UserAgentInstaller)
            b_2.j(httpClientConfig, u_2.d, null, 2, null)
        }
    }

    override operator fun invoke(): a_2 {
        return d_2.a(HttpClientConfigurator)
    }
}

/**
 * The client is built once on first use, and later calls share it.
 */
private val lazyClient = lazy(HttpClientFactory())
fun getHttpClient(): a_2 = resolveClient()
private fun resolveClient(): a_2 = lazyClient.value
