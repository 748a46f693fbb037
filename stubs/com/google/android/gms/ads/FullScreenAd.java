/*
 * Base for the full-screen ad stubs: load posts the given ad, or a network error when offline, to
 * the main looper; showAd posts the show events, then dismissal.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import standin.Trace;

/**
 * Stand-in support for Google Mobile Ads' full-screen ads (not rebuilt): a load answers on the main
 * looper, loaded, or a network error without a connection; a show answers shown, impression, the
 * paid value, then dismissed; a second show fails.
 */
public abstract class FullScreenAd {
    protected static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final String format;
    private final long valueMicros;
    private FullScreenContentCallback callback;
    private OnPaidEventListener paidListener;
    private boolean shown;

    protected FullScreenAd(String format, long valueMicros) {
        this.format = format;
        this.valueMicros = valueMicros;
    }

    /** Loads one ad and hands it, or the error, to the callback. */
    protected static <T extends FullScreenAd> void load(Context context, String adUnitId, String format,
                                                          T ad, AdLoadCallback<T> callback) {
        Trace.out("admob", "load(" + format + ", " + adUnitId + ")");
        MAIN.post(() -> {
            if (!isConnected(context)) {
                callback.onAdFailedToLoad(new LoadAdError(LoadAdError.NETWORK_ERROR, "Network error", "com.google.android.gms.ads"));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /**
     * The activity is ignored and the ad dismisses itself on the next posted task, whereas the
     * real SDK waits for the user to close it.
     */
    protected void showAd(Activity activity, Runnable whileShowing) {
        Trace.out("admob", "show(" + format + ")");
        if (shown) {
            MAIN.post(() -> {
                if (callback != null) callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown.", "com.google.android.gms.ads"));
            });
            return;
        }
        shown = true;
        MAIN.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(AdValue.PRECISE, "USD", valueMicros));
            if (whileShowing != null) whileShowing.run();
        });
        MAIN.post(() -> {
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
