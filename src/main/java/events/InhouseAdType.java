package events;

/**
 * The full-screen in-house ad types.
 */
public enum InhouseAdType {
    /**
     * Only full-screen kinds are listed; banners are not among them.
     */
    Interstitial, Rewarded
}
