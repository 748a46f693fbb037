package com.google.android.gms.ads.nativead;

/** Stand-in for Google Mobile Ads' native ad options (the defaults). */
public class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
