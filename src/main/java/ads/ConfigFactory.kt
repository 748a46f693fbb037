/*
 * Supplies a fixed SdkConfig with a version, an API URL prefix, a 5,000 ms timeout and the client
 * from getHttpClient.
 */
package ads

import app.http.getHttpClient

internal object ConfigFactory : () -> SdkConfig {
    override fun invoke(): SdkConfig {
        return SdkConfig(
            version = "1.2.3",
            urlPrefix = "https://sdkapi.dsp-api.moloco.com/sdkapiserver/v1",
            timeoutMillis = 5_000L,
            httpClient = getHttpClient()
        )
    }
}
