package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' banner listener; every event defaults to nothing. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdImpression() {
    }

    public void onAdClicked() {
    }
}
