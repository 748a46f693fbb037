/*
 * Decides which ads may be created. An index built once from the init response maps each placement
 * type to its allowed names, and every create method checks that index before delegating to the
 * banner factory or the interstitial and rewarded creators. Every type also accepts
 * moloco_test_placement. Unknown names and names registered under another type yield null instead
 * of an ad. The response's enabled flag is passed only to banner creation.
 */
package ads

import android.app.Activity

import ads.banner.BannerFactory
import ads.banner.createInterstitialAd
import ads.banner.createRewardedInterstitialAd

import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.RewardedInterstitialAd

import proto.InitResponse
import proto.InitResponse.Placement.PlacementType

internal class PlacementRegistry (initResponse: InitResponse) {
    private val enabled = initResponse.enabled
    /**
     * The sets are mutable only while apply runs, and the map is then exposed as read-only.
     * Duplicate names collapse within a type, and a name is valid only for the type it was
     * registered under.
     */
    private val placementsByType: Map<PlacementType, Set<String>> =
        mapOf<PlacementType, MutableSet<String>>(
            PlacementType.BANNER to mutableSetOf(),
            PlacementType.INTERSTITIAL to mutableSetOf(),
            PlacementType.REWARD_VIDEO to mutableSetOf()
        ).apply {
            // Register test placement for each type
            this[PlacementType.BANNER]?.add("moloco_test_placement")
            this[PlacementType.INTERSTITIAL]?.add("moloco_test_placement")
            this[PlacementType.REWARD_VIDEO]?.add("moloco_test_placement")
            
            // A placement whose type has no key in the map is dropped silently by the safe call.
            initResponse.placements.forEach { placement ->
                this[placement.type]?.add(placement.id)
            }
        }

    /**
     * Returns false both for a type missing from the map and for an unknown name. The comparison
     * with true turns the nullable result into a plain Boolean.
     */
    fun hasPlacement(type: PlacementType, placementName: String): Boolean {
        return placementsByType[type]?.contains(placementName) == true
    }

    /**
     * createBanner, createBannerAd and createBannerView run the same check and delegate
     * identically.
     */
    fun createBanner(activity: Activity, placementName: String): Banner? {
        return if (hasPlacement(PlacementType.BANNER, placementName)) {
            BannerFactory.createBanner(activity, placementName, enabled)
        } else null

    }

    fun createBannerAd(activity: Activity, placementName: String): Banner? {
        return if (hasPlacement(PlacementType.BANNER, placementName)) {
            BannerFactory.createBanner(activity, placementName, enabled)
        } else null
    }

    fun createInterstitial(activity: Activity, placementName: String): InterstitialAd? {
        return if (hasPlacement(PlacementType.INTERSTITIAL, placementName)) {
            createInterstitialAd(activity, placementName)
        } else null
    }

    fun createBannerView(activity: Activity, placementName: String): Banner? {
        return if (hasPlacement(PlacementType.BANNER, placementName)) {
            BannerFactory.createBanner(activity, placementName, enabled)
        } else null
    }

    fun createRewardedInterstitial(
        activity: Activity,
        placementName: String
    ): RewardedInterstitialAd? {
        // Rewarded interstitials are looked up under REWARD_VIDEO, so only names registered as
        // reward video can be created here.
        return if (hasPlacement(PlacementType.REWARD_VIDEO, placementName)) {
            createRewardedInterstitialAd(activity, placementName)
        } else null
    }
}
