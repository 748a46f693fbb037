/*
 * Loads a native ad through MaxNativeAdLoader and shows it as a full-screen interstitial.
 * loadInterstitialAd builds a MaxNativeAdView from a layout picked by the "ui_style" custom
 * parameter, keeps it in a field and gives it to the loader, whose callbacks are passed on as
 * interstitial load, fail and click events. showInterstitialAd places that stored view and the
 * listener in ApplovinNativeAdHolder and launches ApplovinNativeInterstitialActivity, which reads
 * them back. A load must come before a show, because show fails when no view is stored.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxSignalProvider;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxSignalCollectionListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterSignalCollectionParameters;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.applovin.sdk.AppLovinSdk;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;
import com.union.game.R;

public class ApplovinNativeInterstitialAdapter extends MediationAdapterBase implements MaxSignalProvider, MaxInterstitialAdapter {
    /**
     * Set by each load through createMaxNativeAdView, replacing the previous view; show reads it.
     */
    private MaxNativeAdView maxNativeAdView;
    /**
     * Created on the first load and then reused, so later loads keep the first load's placement id
     * and activity.
     */
    private MaxNativeAdLoader maxNativeAdLoader;

    public ApplovinNativeInterstitialAdapter(final AppLovinSdk sdk) {
        super(sdk);
    }


    @Override
    public void collectSignal(MaxAdapterSignalCollectionParameters maxAdapterSignalCollectionParameters,
                              Activity activity, MaxSignalCollectionListener maxSignalCollectionListener) {
        log("Collecting signal...");
        // The signal is the wrapping SDK's bid token, passed unchanged to the listener.
        String bidToken = getWrappingSdk()
                .getAdService()
                .getBidToken();

        maxSignalCollectionListener.onSignalCollected(bidToken);
    }

    @Override
    public String getAdapterVersion() {
        return "11.4.4.1";
    }

    @Override
    public String getSdkVersion() {
        return AppLovinSdk.VERSION;
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters maxAdapterInitializationParameters,
                           Activity activity, MaxAdapter.OnCompletionListener onCompletionListener) {
        // Completes at once with DOES_NOT_APPLY; this adapter does no setup of its own.
        onCompletionListener.onCompletion(MaxAdapter.InitializationStatus.DOES_NOT_APPLY, null);
    }

    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters,
                                   Activity activity, MaxInterstitialAdapterListener listener) {

        if (maxNativeAdLoader == null) {
            maxNativeAdLoader = new MaxNativeAdLoader(maxAdapterResponseParameters.getThirdPartyAdPlacementId(), activity);
        }

        // The listener is replaced on each load, so loader callbacks reach only the most recent
        // caller's listener.
        maxNativeAdLoader.setNativeAdListener(new MaxNativeAdListener() {
            @Override
            public void onNativeAdClicked(MaxAd ad) {
                super.onNativeAdClicked(ad);
                if (listener != null) {
                    listener.onInterstitialAdClicked();
                }
            }

            @Override
            public void onNativeAdLoadFailed(String adUnitId, MaxError error) {
                super.onNativeAdLoadFailed(adUnitId, error);
                if (listener != null) {
                    // The loader's error code is translated by toMaxError.
                    listener.onInterstitialAdLoadFailed(toMaxError(error.getCode()));
                }
            }

            @Override
            public void onNativeAdLoaded(@Nullable MaxNativeAdView nativeAdView, MaxAd ad) {
                super.onNativeAdLoaded(nativeAdView, ad);
                if (listener != null) {
                    listener.onInterstitialAdLoaded();
                }
            }
        });

        BaseBundle bundle = maxAdapterResponseParameters.getCustomParameters();
        // A missing bundle gives 1, and a bundle without the key gives getInt's default of 0; both
        // fall through to the default layout.
        int uiStyle = bundle != null ? bundle.getInt("ui_style") : 1;
        maxNativeAdLoader.loadAd(createMaxNativeAdView(activity, uiStyle));
    }

    private MaxNativeAdView createMaxNativeAdView(Context context, int uiStyle) {
        // Ties each ad element (title, body, icon, media, options, call-to-action) to a view id
        // that the chosen layout must contain.
        MaxNativeAdViewBinder
                .Builder builder = new MaxNativeAdViewBinder.Builder(getLayoutId(uiStyle))
                .setTitleTextViewId(R.id.o)
                .setBodyTextViewId(R.id.n)
                .setIconImageViewId(R.id.d)
                .setMediaContentViewGroupId(R.id.b)
                .setOptionsContentViewGroupId(R.id.m)
                .setCallToActionButtonId(R.id.a);
        // Stored as well as returned, so showInterstitialAd can hand the same view to the
        // activity.
        maxNativeAdView = new MaxNativeAdView(builder.build(), context);

        return maxNativeAdView;
    }

    @LayoutRes
    private int getLayoutId(int uiStyle) {
        // Only styles 2, 3 and 4 pick their own layouts; any other value, such as 0, 1 or 7, gets
        // the default.
        if (uiStyle == 2) {
            return R.layout.b;
        } else if (uiStyle == 3) {
            return R.layout.c;
        } else if (uiStyle == 4) {
            return R.layout.d;
        }
        return R.layout.a;
    }

    private static MaxAdapterError toMaxError(final int sdkErrorCode) {
        final MaxAdapterError adapterError;

        // Exact codes are checked before the range, so 503 becomes SERVER_ERROR, while 404 or -2
        // become UNSPECIFIED.
        if (sdkErrorCode == -1009) {
            adapterError = MaxAdapterError.NO_CONNECTION;
        } else if (sdkErrorCode == 204) {
            adapterError = MaxAdapterError.NO_FILL;
        } else if (sdkErrorCode == -1) {
            adapterError = MaxAdapterError.INTERNAL_ERROR;
        } else if (sdkErrorCode >= 500) {
            adapterError = MaxAdapterError.SERVER_ERROR;
        } else {
            adapterError = MaxAdapterError.UNSPECIFIED;
        }

        // Keeps the category's code and message and carries the original SDK code along with an
        // empty message.
        return new MaxAdapterError(adapterError.getCode(), adapterError.getErrorMessage(), sdkErrorCode, "");

    }

    @Override
    public void onDestroy() {
        // Drops the reference to the loaded view and then destroys the reused loader.
        if (maxNativeAdView != null) {
            maxNativeAdView = null;
        }

        if (maxNativeAdLoader != null) {
            maxNativeAdLoader.destroy();
        }
    }

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters maxAdapterResponseParameters,
                                   Activity activity, MaxInterstitialAdapterListener listener) {

        // Nothing is shown when there is no usable activity to launch from; the display fails.
        if (activity == null || activity.isFinishing()) {
            listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
            return;
        }

        // Work is posted to the UI thread because the holder and activity launch touch views; the
        // ad is shown only if a view was loaded, else the display fails.
        activity.runOnUiThread(() -> {
            // The field is read when the posted task runs, so a view set or cleared before then
            // decides the outcome.
            if (maxNativeAdView != null) {
                // The holder must be filled before the activity starts, because the activity's
                // onCreate reads the view and listener from it.
                ApplovinNativeAdHolder
                        .getInstance()
                        .setNativeAdAndListener(maxNativeAdView, listener);

                safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(activity, new Intent(activity, ApplovinNativeInterstitialActivity.class));
            } else {
                listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
            }
        });
    }

    /**
     * Logs the call, does nothing for a null intent, and reports the intent to BrandSafetyUtils
     * with the "com.applovin" tag before starting the activity with it.
     */
    public static void safedk_Activity_startActivity_9d898b58165fa4ba0e12c3900a2b8533(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "com.applovin");
        activity.startActivity(intent);
    }

}
