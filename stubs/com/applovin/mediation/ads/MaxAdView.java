package com.applovin.mediation.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

import standin.Trace;

/**
 * Stand-in for MAX's banner view: a plain bar that reads "MAX banner"; a load answers loaded and
 * pays the impression (0.0002 USD), or fails with "No network" without a connection.
 */
public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Activity activity) {
        super(activity);
        this.adUnitId = adUnitId;
        TextView label = new TextView(activity);
        label.setText("MAX banner");
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        label.setBackgroundColor(Color.rgb(0xFF, 0xD5, 0x4F));
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        this.revenueListener = listener;
    }

    /**
     * Key and value are ignored in this stub, unlike MAX, which passes local extra parameters on
     * to the mediated networks.
     */
    public void setLocalExtraParameter(String key, Object value) {
    }

    public void stopAutoRefresh() {
        autoRefresh = false;
    }

    public void loadAd() {
        Trace.out("max", "loadAd(BANNER, " + adUnitId + ", autoRefresh=" + autoRefresh + ")");
        long start = SystemClock.uptimeMillis();
        MaxFullscreenAd.MAIN.post(() -> {
            if (!MaxFullscreenAd.isConnected(getContext())) {
                if (listener != null) listener.onAdLoadFailed(adUnitId, new MaxError(MaxError.NO_NETWORK, "No network"));
                return;
            }
            // Every connected load fills at a fixed 0.0002 USD, unlike MAX, where fill and revenue
            // come from the auction.
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.BANNER, 0.0002, SystemClock.uptimeMillis() - start);
            if (listener != null) listener.onAdLoaded(ad);
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
    }

    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
