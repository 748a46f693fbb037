/*
 * Lazily builds one WebViewUserAgent from the current application context and exposes it only as a
 * UserAgentProvider.
 */
package app.http

internal class UserAgentProviderFactory : () -> WebViewUserAgent {
    override operator fun invoke() = WebViewUserAgent(updateContext())
}

/**
 * Provides a singleton [UserAgentProvider]
 */
private val lazyProvider = lazy(UserAgentProviderFactory())
fun getUserAgentProvider(): UserAgentProvider = resolveProvider()
private fun resolveProvider(): WebViewUserAgent = lazyProvider.value
