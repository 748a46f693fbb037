package com.google.android.gms.ads.mediation;

import android.content.Context;

/** Stand-in for Google Mobile Ads' mediated interstitial ad: the SDK shows it. */
public interface MediationInterstitialAd {
    void showAd(Context context);
}
