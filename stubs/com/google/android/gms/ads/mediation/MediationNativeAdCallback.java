package com.google.android.gms.ads.mediation;

/** Stand-in for Google Mobile Ads' native mediation event callback. */
public interface MediationNativeAdCallback extends MediationAdCallback {
}
