package core;

/**
 * What a mediated ad tells the code that shows it; every event defaults to nothing.
 */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    /**
     * The failure events carry the ad unit id and error text; the others carry nothing.
     */
    public void onAdLoadFailed(String adUnitId, String error) {
    }

    public void onAdDisplayed() {
    }

    public void onAdDisplayFailed(String adUnitId, String error) {
    }

    public void onAdClicked() {
    }

    public void onAdDismissed() {
    }
}
