package com.google.android.gms.ads.mediation;

import android.content.Context;

/** Stand-in for Google Mobile Ads' mediated rewarded ad: the SDK shows it. */
public interface MediationRewardedAd {
    void showAd(Context context);
}
