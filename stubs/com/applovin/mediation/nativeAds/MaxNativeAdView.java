package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

/** Stand-in for MAX's native ad view: the binder's layout, whose views a loaded ad fills. */
public class MaxNativeAdView extends FrameLayout {
    final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        LayoutInflater.from(context).inflate(binder.layoutResourceId, this);
    }

    /** Puts the ad's text into the bound views; a tap on the call to action is the ad's click. */
    void render(MaxAd ad, MaxNativeAdListener listener) {
        ((TextView) findViewById(binder.titleTextViewId)).setText("MAX native ad");
        ((TextView) findViewById(binder.bodyTextViewId)).setText("Ad unit " + ad.getAdUnitId());
        TextView callToAction = findViewById(binder.callToActionButtonId);
        callToAction.setText("Open");
        callToAction.setOnClickListener(v -> listener.onNativeAdClicked(ad));
    }
}
