package com.google.android.gms.ads.mediation;

/** Stand-in for Google Mobile Ads' mediation ad event callback. */
public interface MediationAdCallback {
    void reportAdClicked();

    void reportAdImpression();

    void onAdOpened();

    void onAdClosed();
}
