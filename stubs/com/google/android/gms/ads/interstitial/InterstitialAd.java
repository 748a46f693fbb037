/*
 * Interstitial ad whose load ignores the request and whose shows dismiss themselves at once.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

/** Stand-in for Google Mobile Ads' interstitial; an impression pays 2000 micros. */
public class InterstitialAd extends FullScreenAd {
    private InterstitialAd() {
        super("interstitial", 2000);
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        load(context, adUnitId, "interstitial", new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        showAd(activity, null);
    }
}
