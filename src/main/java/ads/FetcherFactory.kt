/*
 * Supplies an InitFetcher that never contacts a server. Every fetchConfig call succeeds with the
 * same fixed InitResponse, whatever app key is passed.
 */
package ads

import proto.InitResponse
import config.SdkRegions.Region

internal object FetcherFactory : () -> InitFetcher {
    override fun invoke(): InitFetcher = MockFetcher

    private object MockFetcher : InitFetcher {
        /**
         * The response carries region US and defaultPlacements(9). That list holds 3 price-1
         * defaults plus 27 priced placements, so 30 in all.
         */
        override suspend fun fetchConfig(appKey: String): Result<InitResponse, String> =
            Result.Success(
                InitResponse.newBuilder()
                    .setAppId("mock_app_id")
                    .setPublisherId("mock_publisher_id")
                    .setCountry("USA")
                    .setRegion(Region.US)
                    .setUrl("https://bidfnt-us.adsmoloco.com/aequus")
                    .addAllPlacements(defaultPlacements(9))
                    .build()
            )
    }
}
