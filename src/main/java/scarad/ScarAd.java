package scarad;

import android.app.Activity;

/** A loaded SCAR ad. */
public interface ScarAd {
    /**
     * The SCAR ads here need a finished load first, since their ad is only set in onAdLoaded.
     */
    void show(Activity activity);
}
