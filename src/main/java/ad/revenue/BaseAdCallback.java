/*
 * Ad listener base with no-op lifecycle hooks; subclasses must implement load and show failures,
 * which get the unit id and error text.
 */
package ad.revenue;

public abstract class BaseAdCallback {

    public void onAdLoaded() {
    }

    public void onAdDisplayed() {
    }

    public void onAdFailed() {

    }

    public abstract void onLoadFailed(String adUnitId, String error);

    public abstract void onShowFailed(String adUnitId, String error);

    public void onAdClosed() {
    }

    public void onAdClicked() {
    }
}
