package events;

/**
 * What an in-house ad tells its owner: shown, then dismissed.
 */
public abstract class AdEventCallback {
    /**
     * Called first, when the ad appears; onAdDismissed follows when it closes.
     */
    public abstract void onAdShowing();

    public abstract void onAdDismissed();
}
