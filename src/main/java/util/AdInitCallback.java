package util;

/**
 * Set on SugarActivity by the ad provider; called once remote config is fetched, to start the ads.
 */
public interface AdInitCallback {
    /**
     * Called after remote config arrives, so the ads start with its values.
     */
    void initializeAds();
}
