package com.unity3d.scar.adapter.common;

/** Hears about one loaded ad: loaded, then opened and closed when it is shown. */
public interface g_2 {
    void onAdLoaded();

    /**
     * Opened and closed bracket one show of the loaded ad.
     */
    void onAdOpened();

    void onAdClosed();
}
