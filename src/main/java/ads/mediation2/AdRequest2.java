package ads.mediation2;

/**
 * Describes the ad an AdAdapter is asked to load.
 */
public final class AdRequest2 {
}
