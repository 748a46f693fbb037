package ads

import io.ktor.client.HttpClient

/**
 * The SDK's settings: its version, the API's URL prefix, the request timeout and the HTTP client.
 */
internal data class SdkConfig(
    val version: String,
    val urlPrefix: String,
    val timeoutMillis: Long,
    val httpClient: HttpClient,
)
