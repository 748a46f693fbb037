/*
 * Sets the same two boolean local extra parameters, both to one flag, on a MAX banner view,
 * interstitial or rewarded ad through three overloads, and publishes an app store URL to
 * OpenWrapSDK through the store-URL methods.
 */
package ad.revenue;

import android.content.Context;

import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.pubmatic.sdk.common.OpenWrapSDK;
import com.pubmatic.sdk.common.models.POBApplicationInfo;

import java.net.MalformedURLException;
import java.net.URL;

public class AdRevenueTracker {
    public static void setTestMode(MaxAdView adView, boolean test) {
        adView.setLocalExtraParameter("pm_test_mode", test);
        adView.setLocalExtraParameter("pm_enable_response_debugging", test);
    }

    public static void setTestMode(MaxInterstitialAd adView, boolean test) {
        adView.setLocalExtraParameter("pm_test_mode", test);
        adView.setLocalExtraParameter("pm_enable_response_debugging", test);
    }

    public static void setTestMode(MaxRewardedAd adView, boolean test) {
        adView.setLocalExtraParameter("pm_test_mode", test);
        adView.setLocalExtraParameter("pm_enable_response_debugging", test);
    }

    /**
     * Opens nothing: it builds the Play Store details URL with the app's package name as the id
     * parameter and hands it to setStoreUrl.
     */
    public static void openStorePage(Context context) {
        String packageName = context.getPackageName();
        String playStoreUrl = "https://play.google.com/store/apps/details?id=" + packageName;
        setStoreUrl(playStoreUrl);
    }

    public static void setStoreUrl(String playStoreUrl) {
        POBApplicationInfo applicationInfo = new POBApplicationInfo();
        // A malformed URL is ignored, and a fresh POBApplicationInfo is still published, then
        // without a store URL.
        try {
            applicationInfo.setStoreURL(new URL(playStoreUrl));
        } catch (MalformedURLException ignored) {
        }
        OpenWrapSDK.setApplicationInfo(applicationInfo);
    }
}
