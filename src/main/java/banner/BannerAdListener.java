package banner;

import core.AdListener;

/**
 * What a banner tells the code that shows it: the ad events, and expansion.
 */
public abstract class BannerAdListener extends AdListener {
    /**
     * Both defaults are empty, so subclasses override only the events they need.
     */
    public void onAdExpanded() {
    }

    public void onAdCollapsed() {
    }
}
