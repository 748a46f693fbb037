/*
 * A banner view that shows a fixed label in place of a rendered ad and answers each load with
 * fixed events on the main looper.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import standin.Trace;

/**
 * Stand-in for Google Mobile Ads' banner view: a plain bar that reads "AdMob banner" (a tap is a click); a load
 * answers loaded with an impression and its paid value (200 micros), or a network error.
 */
public class AdView extends FrameLayout {
    private String adUnitId;
    private AdSize adSize;
    private AdListener listener;
    private OnPaidEventListener paidListener;

    public AdView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdMob banner");
        label.setTextColor(Color.WHITE);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.rgb(0x1A, 0x73, 0xE8));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (listener != null) listener.onAdClicked();
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public AdListener getAdListener() {
        return listener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.paidListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    /**
     * Unlike the real AdView, which throws when the ad size or ad unit id is unset, this stub
     * checks neither and ignores the request.
     */
    public void loadAd(AdRequest request) {
        Trace.out("admob", "loadAd(banner, " + adUnitId + ")");
        FullScreenAd.MAIN.post(() -> {
            if (listener == null) return;
            if (!FullScreenAd.isConnected(getContext())) {
                listener.onAdFailedToLoad(new LoadAdError(LoadAdError.NETWORK_ERROR, "Network error", "com.google.android.gms.ads"));
                return;
            }
            listener.onAdLoaded();
            listener.onAdImpression();
            if (paidListener != null) paidListener.onPaidEvent(new AdValue(AdValue.PRECISE, "USD", 200));
        });
    }

    public void destroy() {
        listener = null;
        paidListener = null;
    }
}
