/*
 * Creates the SDK config and the init fetcher lazily, each on first access, and builds the default
 * placement list. Each holder runs its factory once, and later getter calls reuse that same
 * instance.
 */
package ads

import proto.InitResponse
import proto.InitResponse.Placement.PlacementType

import java.util.Locale

private val configHolder = lazy(ConfigFactory)

private val fetcherHolder = lazy(FetcherFactory)

internal fun getFetcher(): InitFetcher = fetcherHolder.value
internal fun defaultPlacements(count: Int): List<InitResponse.Placement> = buildDefaultPlacements(count)
internal fun getConfig(): SdkConfig = configHolder.value

/**
 * Returns three price-1 defaults plus, for each i from 1 to count, a banner, an interstitial and a
 * rewarded placement priced i*10. The result is sorted by id as text, so count 2 gives banner10,
 * banner20, defaultBanner, defaultInterstitial, defaultRewarded, interstitial10, and so on. A
 * count of zero or less leaves only the three defaults.
 */
private fun buildDefaultPlacements(count: Int): List<InitResponse.Placement> {
    return buildList {
        add(
            InitResponse.Placement
                .newBuilder()
                .setId("defaultBanner")
                .setType(PlacementType.BANNER)
                .setPrice(1f)
                .build()
        )
        add(
            InitResponse.Placement
                .newBuilder()
                .setId("defaultInterstitial")
                .setType(PlacementType.INTERSTITIAL)
                .setPrice(1f)
                .build()
        )
        add(
            InitResponse.Placement
                .newBuilder()
                .setId("defaultRewarded")
                .setType(PlacementType.REWARD_VIDEO)
                .setPrice(1f)
                .build()
        )
        // Ids compare as strings, so with count 10 or more banner100 sorts before banner20.
        for (i in 1..count) {
            // The id and the price come from the same number i*10. For example, i=3 with
            // REWARD_VIDEO gives id reward_video30 and price 30.0.
            val price = "${i * 10}".toFloat()
            addAll(
                listOf(
                    PlacementType.BANNER,
                    PlacementType.INTERSTITIAL,
                    PlacementType.REWARD_VIDEO,
                ).map { type ->
                    InitResponse.Placement
                        .newBuilder()
                        .setId("${type.name.lowercase(Locale.ROOT)}${i * 10}")
                        .setType(type)
                        .setPrice(price)
                        .build()
                }
            )
        }
    }.sortedWith { ad1, ad2 -> ad1.id.compareTo(ad2.id) }
}
