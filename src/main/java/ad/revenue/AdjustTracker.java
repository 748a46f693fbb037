/*
 * Sends analytics to the Adjust SDK. trackEvent looks up an Adjust token for the event name in the
 * current TokenProvider and sends an Adjust event with the Bundle params. "Ad_Impression_Revenue"
 * events are also reported as ad revenue through trackAdRevenue. If there is no provider or no
 * token, the event is dropped without sending; a warning is logged only for
 * "total_ads_revenue_fb".
 */
package ad.revenue;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;

import java.util.Map;

import sdk.TokenProvider;

public class AdjustTracker {

    /**
     * Picks the ad-revenue source string from adPlatform. "AdMob" maps to "admob_sdk"; "MAX", any
     * other value and null all map to "applovin_max_sdk". The remaining arguments are passed
     * through unchanged.
     */
    public static void trackAdRevenue(String adPlatform, double revenue, String networkName, String adUnitId, String placement) {
        AdjustAdRevenue adRevenue;
        if ("MAX".equals(adPlatform)) {
            adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        } else if ("AdMob".equals(adPlatform)) {
            adRevenue = new AdjustAdRevenue("admob_sdk");
        } else {
            // Default fallback
            adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        }

        // The currency is fixed, so callers must pass revenue that is already in USD.
        adRevenue.setRevenue(revenue, "USD");
        adRevenue.setAdRevenueNetwork(networkName);
        adRevenue.setAdRevenueUnit(adUnitId);
        adRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adRevenue);
    }

    /**
     * An "Ad_Impression_Revenue" event with params is first sent as ad revenue. It then falls
     * through to the normal handling below, so it is also sent as an Adjust event if a token
     * exists for that name.
     */
    public static void trackEvent(@NonNull String eventName, @Nullable Bundle params) {
        // Check if this is an ad revenue event
        if ("Ad_Impression_Revenue".equals(eventName) && params != null) {
            String adPlatform = params.getString("ad_platform");
            // Bundle.getDouble returns 0.0 when the key is missing or not a double, so a missing
            // revenue is reported as zero.
            double revenue = params.getDouble("revenue");
            String networkName = params.getString("networkName");
            String adUnitId = params.getString("adUnitIdentifier");
            String placement = params.getString("placement");
            
            AdjustTracker.trackAdRevenue(adPlatform, revenue, networkName, adUnitId, placement);
        }

        // Handle regular events
        TokenProvider tokenProvider = ProviderRegistry.getCurrentAd();
        if (tokenProvider == null) {
            return;
        }
        Map<?, ?> eventTokens = tokenProvider.getEvents();
        String adjustToken = (String) eventTokens.get(eventName);
        if (TextUtils.isEmpty(adjustToken)) {
            if ("total_ads_revenue_fb".equals(eventName)) {
                AdLog.logWarning("The token of event " + eventName + " isn't provider.So it will not be tracked to Adjust");
            }
            return;
        }
        AdjustEvent adjustEvent = new AdjustEvent(adjustToken);

        // Records whether value and currency were used as revenue, so the loop below leaves them
        // out of the callback parameters.
        boolean hasValueAndCurrency = false;
        if (params != null) {
            // Track revenue event if both currency and value exists for this event
            if (params.containsKey("value") && params.containsKey("currency")) {
                double value = params.getDouble("value");
                String currency = params.getString("currency");
                adjustEvent.setRevenue(value, currency);
                hasValueAndCurrency = true;
            }

            // Add the remaining params as callback parameters
            for (String key : params.keySet()) {
                // Exclude key-value pairs are currency or value
                if (hasValueAndCurrency) {
                    if ("value".equals(key)) {
                        continue;
                    }
                    if ("currency".equals(key)) {
                        continue;
                    }
                }
                
                // String concatenation turns every value into text, and null becomes "null", which
                // passes the emptiness check. Only an empty string value is left out.
                String value = "" + params.get(key);
                if (!TextUtils.isEmpty(value)) {
                    adjustEvent.addCallbackParameter(key, value);
                }
            }
        }
        Adjust.trackEvent(adjustEvent);
    }
}
