package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;

/** Stand-in for MAX's interstitial ad; an impression pays 0.002 USD. */
public class MaxInterstitialAd extends MaxFullscreenAd {
    public MaxInterstitialAd(String adUnitId, Activity activity) {
        // Every impression reports a fixed 0.002 USD revenue.
        super(adUnitId, activity, MaxAdFormat.INTERSTITIAL, 0.002);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }
}
