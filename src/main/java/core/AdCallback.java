package core;

import ad.revenue.AdEventListener;

/**
 * The network events of one full-screen ad (AdEventListener's callbacks); opening needs no action.
 */
public abstract class AdCallback implements AdEventListener {
    /**
     * Subclasses may still override this to act on opening.
     */
    @Override
    public void onAdOpened() {
    }
}
