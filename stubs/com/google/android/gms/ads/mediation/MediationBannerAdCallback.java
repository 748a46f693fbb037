package com.google.android.gms.ads.mediation;

/** Stand-in for Google Mobile Ads' banner mediation event callback. */
public interface MediationBannerAdCallback extends MediationAdCallback {
}
