package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import standin.Trace;

/**
 * Stand-in for Google Mobile Ads' native ad loader: a load answers on the main looper with a
 * native ad, or a network error without a connection.
 */
public class AdLoader {
    private final Context context;
    private final String adUnitId;
    private NativeAd.OnNativeAdLoadedListener onLoaded;
    private AdListener listener;

    private AdLoader(Context context, String adUnitId) {
        this.context = context;
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        Trace.out("admob", "loadAd(native, " + adUnitId + ")");
        // Any connected load fills; Google's loads can also fail with no fill.
        FullScreenAd.MAIN.post(() -> {
            if (!FullScreenAd.isConnected(context)) {
                if (listener != null) listener.onAdFailedToLoad(new LoadAdError(LoadAdError.NETWORK_ERROR, "Network error", "com.google.android.gms.ads"));
            } else if (onLoaded != null) {
                onLoaded.onNativeAdLoaded(new NativeAd(context, adUnitId));
            }
        });
    }

    public static class Builder {
        private final AdLoader loader;

        public Builder(Context context, String adUnitId) {
            loader = new AdLoader(context, adUnitId);
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            loader.onLoaded = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            loader.listener = listener;
            return this;
        }

        /**
         * Options are ignored here; Google applies them to the loaded ad.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return loader;
        }
    }
}
