package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' response info: the adapter that served the ad. */
public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }
}
