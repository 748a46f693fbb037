package events;

/**
 * The full-screen in-house ad types.
 */
public enum CountdownButtonDefaults {
    Interstitial, Rewarded
}
