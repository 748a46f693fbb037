/*
 * Builds one shared CIO HttpClient on the first getHttpClient call. The client gets the UserAgent
 * plugin, filled from the user agent provider, and the HttpTimeout plugin.
 */
package app.http

import io.ktor.client.HttpClient
import io.ktor.client.HttpClientConfig
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.UserAgent
import io.ktor.client.plugins.UserAgentConfig

/**
 * Builds the shared client with the user agent and timeout plugins installed.
 */
internal class HttpClientFactory : () -> HttpClient {
    internal object HttpClientConfigurator : (HttpClientConfig<*>) -> Unit {
        internal object UserAgentInstaller : (UserAgentConfig) -> Unit {
            override operator fun invoke(config: UserAgentConfig) {
                // Reads the agent string when the client is configured, which creates the provider
                // if it does not exist yet.
                config.agent = getUserAgentProvider().invoke()
            }
        }

        override operator fun invoke(httpClientConfig: HttpClientConfig<*>) {
            httpClientConfig.install(UserAgent, UserAgentInstaller)
            // Installs the plugin that applies the per-request timeouts set through timeout
            // blocks.
            httpClientConfig.install(HttpTimeout)
        }
    }

    override operator fun invoke(): HttpClient {
        return HttpClient(CIO, HttpClientConfigurator)
    }
}

/**
 * The default lazy mode is synchronized, so the factory runs once even when threads race.
 */
private val lazyClient = lazy(HttpClientFactory())
fun getHttpClient(): HttpClient = resolveClient()
private fun resolveClient(): HttpClient = lazyClient.value
