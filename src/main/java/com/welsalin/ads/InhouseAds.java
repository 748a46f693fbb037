/*
 * Shows the bundled house creative either as a stretched banner view or as a full-screen dialog
 * with a Close button at the top end. One callback per full-screen type, kept in a static map,
 * hears when the dialog shows and when it is dismissed.
 */
package com.welsalin.ads;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.parking.triple.match.car.R;

import java.util.EnumMap;
import java.util.Map;

import events.AdEventCallback;
import events.InhouseAdType;

/**
 * The game's own house ads, shipped with the app and so always available: a banner, and a
 * full-screen ad with a close button for the interstitial and rewarded slots.
 */
public class InhouseAds {
    /**
     * Static, so one callback per type serves every activity; a second addCallback for the same
     * type replaces the first.
     */
    private static final Map<InhouseAdType, AdEventCallback> callbacks = new EnumMap<>(InhouseAdType.class);

    /**
     * Reports true in every case; no load step precedes a show.
     */
    public static boolean hasAd() {
        return true;
    }

    public static void addCallback(InhouseAdType type, AdEventCallback callback) {
        callbacks.put(type, callback);
    }

    public static View createBannerView(Activity activity) {
        ImageView banner = new ImageView(activity);
        banner.setImageResource(R.drawable.inhouse_ad);
        banner.setScaleType(ImageView.ScaleType.FIT_XY);
        return banner;
    }

    public static void showInterstitial(Activity activity) {
        show(activity, InhouseAdType.Interstitial);
    }

    public static void showRewarded(Activity activity) {
        show(activity, InhouseAdType.Rewarded);
    }

    private static void show(Activity activity, InhouseAdType type) {
        // Read once when the dialog is built, so a callback added later does not reach this
        // dialog; with none registered, its events go unreported.
        AdEventCallback callback = callbacks.get(type);
        Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout content = new FrameLayout(activity);
        ImageView creative = new ImageView(activity);
        creative.setImageResource(R.drawable.inhouse_ad);
        creative.setScaleType(ImageView.ScaleType.FIT_CENTER);
        content.addView(creative);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> dialog.dismiss());
        content.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        dialog.setContentView(content);
        // Not cancelable, so back presses and outside touches leave it open; the Close button is
        // the way out shown here.
        dialog.setCancelable(false);
        dialog.setOnDismissListener(d -> {
            if (callback != null) callback.onAdDismissed();
        });
        dialog.show();
        // Reported right after show(); onAdDismissed comes later, from the dismiss listener that
        // the Close button triggers.
        if (callback != null) callback.onAdShowing();
    }
}
