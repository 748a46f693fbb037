/*
 * Sets up Amazon publisher bidding for AppLovin MAX mediation and requests banner, interstitial
 * and rewarded bids, forwarding each SDK result to an AmazonBidCallback. The app id, slot ids and
 * interstitial style all come from manifest metadata through NetworkUtils.getMetaData. initialize
 * sets the shared initialized flag only when an app id exists, and the hasXSlotId checks return
 * false until then. Those checks are also the only writers of the static slot-id fields, so a
 * hasXSlotId call must come before the matching load call, or the request is built with a null
 * slot id.
 */
package ad.revenue;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;

public class AmazonBidder {
    public static String interstitialSlotId;
    public static String bannerSlotId;
    public static String rewardedSlotId;
    public static boolean initialized;

    public static void initialize(Activity activity) {
        // If called off the UI thread, the body runs later, so initialized may still be false
        // right after initialize returns.
        activity.runOnUiThread(() -> {
            String appId = getAppId(activity);
            // Without an app id nothing is registered and initialized stays false, so every
            // hasXSlotId call returns false.
            if (TextUtils.isEmpty(appId)) return;

            initialized = true;
            AdRegistration.getInstance(appId, activity);
            AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
            AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
            AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
        });
    }

    /**
     * Reads the "aps.appid" manifest metadata value as a string, or null when it is absent.
     */
    public static String getAppId(Context context) {
        return readMetadataString(context, "aps.appid");
    }

    public static void loadBannerAd(Context context, final AmazonBidCallback callback) {
        // The size is taken from the MAX format for the device type, so the bid matches the banner
        // MAX will render: tablets get LEADER, everything else gets BANNER.
        MaxAdFormat adFormat = AppLovinSdkUtils.isTablet(context) ? MaxAdFormat.LEADER : MaxAdFormat.BANNER;
        AppLovinSdkUtils.Size size = adFormat.getSize();
        // bannerSlotId is null unless hasBannerSlotId has already run and read it from the
        // manifest.
        DTBAdSize adSize = new DTBAdSize(size.getWidth(), size.getHeight(), bannerSlotId);

        DTBAdRequest adRequest = new DTBAdRequest();
        adRequest.setSizes(adSize);
        adRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                // A null callback is allowed; the result is then dropped.
                if (callback != null) {
                    callback.onFailure(adError);
                }
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse adResponse) {
                if (callback != null) {
                    callback.onSuccess(adResponse);
                }
            }
        });
    }

    public static void loadInterstitialAd(Context context, final AmazonBidCallback callback) {
        // This throws when the style metadata is absent. Style 1 requests a display interstitial
        // and style 2 a 320x480 video; any other value, such as 3, throws before a request is
        // made.
        int interstitialStyle = getInterstitialStyle(context);
        DTBAdSize adSize;
        if (interstitialStyle == 1) {
            adSize = new DTBAdSize.DTBInterstitialAdSize(interstitialSlotId);
        } else if (interstitialStyle == 2) {
            adSize = new DTBAdSize.DTBVideo(320, 480, interstitialSlotId);
        } else {
            throw new IllegalArgumentException("Unknown Aps Interstitial Style");
        }

        DTBAdRequest adRequest = new DTBAdRequest();
        adRequest.setSizes(adSize);
        adRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                if (callback != null) {
                    callback.onFailure(adError);
                }
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse adResponse) {
                if (callback != null) {
                    callback.onSuccess(adResponse);
                }
            }
        });
    }

    public static void loadRewardedAd(Context context, final AmazonBidCallback callback) {
        // Rewarded bids are always requested as 320x480 video.
        DTBAdSize adSize = new DTBAdSize.DTBVideo(320, 480, rewardedSlotId);
        DTBAdRequest adRequest = new DTBAdRequest();
        adRequest.setSizes(adSize);
        adRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                if (callback != null) {
                    callback.onFailure(adError);
                }
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse adResponse) {
                if (callback != null) {
                    callback.onSuccess(adResponse);
                }
            }
        });
    }

    /**
     * Receives the SDK's failure or success for a load call, passed on unchanged.
     */
    public interface AmazonBidCallback {
        void onFailure(@NonNull AdError adError);

        void onSuccess(@NonNull DTBAdResponse adResponse);
    }

    public static int getInterstitialStyle(Context context) {
        int interstitialStyle = readInterstitialStyle(context);
        // -1 is the sentinel readInterstitialStyle returns for absent metadata, so a manifest
        // value of -1 is also rejected here.
        if (interstitialStyle == -1) {
            throw new IllegalArgumentException("aps.interstitial.style must be declared in AndroidManifest.xml");
        }

        return interstitialStyle;
    }

    public static boolean hasBannerSlotId(Context context) {
        if (!initialized) return false;

        // The metadata is re-read on every call, and the field is overwritten even when the result
        // is empty.
        bannerSlotId = readMetadataString(context, "aps.banner.slotid");
        return !TextUtils.isEmpty(bannerSlotId);
    }

    public static boolean hasInterstitialSlotId(Context context) {
        if (!initialized) return false;

        interstitialSlotId = readMetadataString(context, "aps.interstitial.slotid");
        return !TextUtils.isEmpty(interstitialSlotId);
    }

    public static boolean hasRewardedSlotId(Context context) {
        if (!initialized) return false;

        rewardedSlotId = readMetadataString(context, "aps.rewarded.slotid");
        return !TextUtils.isEmpty(rewardedSlotId);
    }

    public static int readInterstitialStyle(Context context) {
        Object style = NetworkUtils.getMetaData(context, "aps.interstitial.style");
        // The metadata is parsed from its string form: an integer 2 becomes "2" and then 2. A
        // non-numeric value throws NumberFormatException.
        return (style == null) ? -1 : Integer.parseInt(String.valueOf(style));
    }

    public static String readMetadataString(Context context, String key) {
        Object value = NetworkUtils.getMetaData(context, key);
        // Any metadata type is turned into its string form; for example, an integer slot id
        // becomes its decimal text.
        return value == null ? null : String.valueOf(value);
    }
}
