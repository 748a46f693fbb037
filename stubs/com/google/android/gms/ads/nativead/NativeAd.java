/*
 * Native ad with fixed text assets and blank bitmap images, built from an ad unit id.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Google Mobile Ads' native ad: one served app ad with a headline, body, call to
 * action, rating, store and price, a 128x128 icon and one 1200x628 image (blank bitmaps), no
 * advertiser, and AdChoices as text.
 */
public class NativeAd {
    private final String adUnitId;
    private final Image icon;
    private final Image image;

    /**
     * Public constructor, unlike the real abstract class, which only the SDK creates.
     */
    public NativeAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
        icon = new Image(context, 128, 128, adUnitId + "/icon");
        image = new Image(context, 1200, 628, adUnitId + "/image");
    }

    public String getHeadline() { return "AdMob native ad"; }
    public String getBody() { return "Served for " + adUnitId; }
    public String getCallToAction() { return "Install"; }
    public Double getStarRating() { return 4.5; }
    public String getStore() { return "Google Play"; }
    public String getPrice() { return "Free"; }
    public String getAdvertiser() { return null; }
    public Bundle getExtras() { return new Bundle(); }
    public Image getIcon() { return icon; }
    public List<Image> getImages() { return Collections.singletonList(image); }
    public AdChoicesInfo getAdChoicesInfo() { return new AdChoicesInfo(); }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }

    public static class Image {
        private final Drawable drawable;
        private final Uri uri;

        Image(Context context, int width, int height, String path) {
            drawable = new BitmapDrawable(context.getResources(), Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
            uri = Uri.parse("admob:" + path);
        }

        public Drawable getDrawable() { return drawable; }
        public Uri getUri() { return uri; }
        public double getScale() { return 1.0; }
    }

    public static class AdChoicesInfo {
        public CharSequence getText() { return "AdChoices"; }
        public List<Image> getImages() { return Collections.emptyList(); }
    }
}
