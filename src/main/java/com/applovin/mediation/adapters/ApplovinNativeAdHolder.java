package com.applovin.mediation.adapters;

import android.view.View;

import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;

/**
 * Hands the loaded native ad view and MAX's listener from ApplovinNativeInterstitialAdapter to
 * ApplovinNativeInterstitialActivity, which keeps using them across its own recreation.
 */
public class ApplovinNativeAdHolder {
    /**
     * One instance per process outlives the activity, so the view and listener survive its
     * recreation.
     */
    private static final ApplovinNativeAdHolder INSTANCE = new ApplovinNativeAdHolder();
    private MaxNativeAdView nativeAdView;
    private MaxInterstitialAdapterListener listener;

    public static ApplovinNativeAdHolder getInstance() {
        return INSTANCE;
    }

    public void setNativeAdAndListener(MaxNativeAdView nativeAdView, MaxInterstitialAdapterListener listener) {
        // Setting a new pair replaces the previous one; only one ad is held at a time.
        this.nativeAdView = nativeAdView;
        this.listener = listener;
    }

    public View getNativeAdView() {
        // Null before the first set and after destroy.
        return nativeAdView;
    }

    public MaxInterstitialAdapterListener getListener() {
        return listener;
    }

    /** Releases the view and listener once the activity has really finished. */
    public void destroy() {
        // Dropping the references lets the view and the activity it holds be collected.
        nativeAdView = null;
        listener = null;
    }
}
