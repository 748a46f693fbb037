package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxError;

import standin.Trace;

/**
 * Stand-in for MAX's native ad loader (an ad service, not rebuilt): a load fills the given view
 * with an ad and answers loaded on the main looper, or fails with "No network" without a
 * connection.
 */
public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(MaxNativeAdView view) {
        String layout = context.getResources().getResourceEntryName(view.binder.layoutResourceId);
        Trace.out("max", "loadAd(NATIVE, " + adUnitId + ", layout " + layout + ")");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            NetworkInfo network = context.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
            // Only a missing connection fails a load here; MAX also reports no fill and other load
            // errors.
            if (network == null || !network.isConnected()) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(MaxError.NO_NETWORK, "No network"));
                return;
            }
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE, 0, 0);
            view.render(ad, listener);
            listener.onNativeAdLoaded(view, ad);
        });
    }

    public void destroy() {
        listener = null;
    }
}
