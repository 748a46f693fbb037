package com.google.android.gms.ads;

/** Stand-in for Google Mobile Ads' ad formats (the ones query infos are generated for). */
public enum AdFormat {
    BANNER, INTERSTITIAL, REWARDED
}
