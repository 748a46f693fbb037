/*
 * Holds immutable response values and builders for them. Each build copies the builder's
 * placements into a new list, so adding placements to the builder afterwards does not change a
 * response already built.
 */
package proto

import config.SdkRegions.Region

/**
 * The SDK's init response: the app, its region and its ad placements. Builders start from the
 * message defaults (empty strings, the first enum value, no placements).
 */
data class InitResponse(
    val appId: String,
    val publisherId: String,
    val country: String,
    val region: Region,
    val url: String,
    val placements: List<Placement>,
    val enabled: Boolean = false,
) {
    /**
     * Equality compares id, type and price, as for any data class.
     */
    data class Placement(val id: String, val type: PlacementType, val price: Float) {
        enum class PlacementType { BANNER, INTERSTITIAL, REWARD_VIDEO }

        class Builder {
            private var id = ""
            private var type = PlacementType.BANNER
            private var price = 0f

            /**
             * apply returns the builder, so calls chain, e.g.
             * newBuilder().setId("p").setPrice(1f).build().
             */
            fun setId(id: String) = apply { this.id = id }
            fun setType(type: PlacementType) = apply { this.type = type }
            fun setPrice(price: Float) = apply { this.price = price }
            fun build() = Placement(id, type, price)
        }

        companion object {
            fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var appId = ""
        private var publisherId = ""
        private var country = ""
        private var region = Region.US
        private var url = ""
        /**
         * Placements accumulate across addAllPlacements calls, and this builder has no way to
         * remove entries; duplicates are kept.
         */
        private val placements = mutableListOf<Placement>()

        fun setAppId(appId: String) = apply { this.appId = appId }
        fun setPublisherId(publisherId: String) = apply { this.publisherId = publisherId }
        fun setCountry(country: String) = apply { this.country = country }
        fun setRegion(region: Region) = apply { this.region = region }
        fun setUrl(url: String) = apply { this.url = url }
        fun addAllPlacements(placements: Iterable<Placement>) = apply { this.placements += placements }
        /**
         * toList makes the copy: two batches of two placements each give a response with four, in
         * the order they were added.
         */
        fun build() = InitResponse(appId, publisherId, country, region, url, placements.toList())
    }

    companion object {
        fun newBuilder() = Builder()
    }
}
