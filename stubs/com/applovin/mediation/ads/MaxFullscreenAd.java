package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

import standin.Trace;

/**
 * Stand-in for what MAX's full-screen ads share (an ad service, not rebuilt): a load answers
 * loaded on the main looper, or "No network" without a connection; a show answers displayed, the
 * impression's revenue, then hidden.
 */
abstract class MaxFullscreenAd {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    final String adUnitId;
    final Activity activity;
    final MaxAdFormat format;
    final double revenue;
    final Map<String, Object> localExtraParameters = new HashMap<>();
    MaxAdListener listener;
    MaxAdRevenueListener revenueListener;
    MaxAd loadedAd;

    MaxFullscreenAd(String adUnitId, Activity activity, MaxAdFormat format, double revenue) {
        this.adUnitId = adUnitId;
        this.activity = activity;
        this.format = format;
        this.revenue = revenue;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    /**
     * Key and value are ignored in this stub, unlike MAX, which sends extra parameters with its ad
     * requests.
     */
    public void setExtraParameter(String key, String value) {
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void loadAd() {
        Trace.out("max", "loadAd(" + format.getLabel() + ", " + adUnitId + ")");
        long start = SystemClock.uptimeMillis();
        MAIN.post(() -> {
            if (!isConnected(activity)) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_NETWORK, "No network"));
                return;
            }
            loadedAd = new MaxAd(adUnitId, format, revenue, SystemClock.uptimeMillis() - start);
            if (listener != null) listener.onAdLoaded(loadedAd);
        });
    }

    public void showAd(String placement) {
        Trace.out("max", "showAd(" + format.getLabel() + ", " + placement + ")");
        MaxAd ad = loadedAd;
        if (ad == null) {
            MAIN.post(() -> {
                if (listener != null) listener.onAdDisplayFailed(new MaxAd(adUnitId, format, 0, 0), new MaxError(-23, "Ad not ready"));
            });
            return;
        }
        loadedAd = null;
        ad.setPlacement(placement);
        // Displayed, revenue and hidden are posted back to back, so hidden follows at once; with
        // MAX, hidden waits until the user closes the ad.
        MAIN.post(() -> {
            if (listener != null) listener.onAdDisplayed(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
            onShowing(ad);
        });
        MAIN.post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    /** What a format reports between display and hide. */
    void onShowing(MaxAd ad) {
    }

    static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
