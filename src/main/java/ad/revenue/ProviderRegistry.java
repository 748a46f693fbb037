/*
 * Forwards event logging and lookups to the AnalyticsBridge held by AdConfig, fetching it again on
 * each call. When no bridge is set, logging is skipped, getCurrentAd returns null and
 * getProviderVersion returns -1.
 */
package ad.revenue;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sdk.AdConfig;
import sdk.AnalyticsBridge;
import sdk.TokenProvider;

public class ProviderRegistry {

    public static void logEvent(@NonNull String eventName, @Nullable Bundle params) {
        AnalyticsBridge platformProvider = getAnalyticsProvider();
        if (platformProvider != null) {
            platformProvider.logEvent(eventName, params);
        }
    }

    @Nullable public static TokenProvider getCurrentAd() {
        AnalyticsBridge platformProvider = getAnalyticsProvider();
        if (platformProvider != null) {
            return platformProvider.getEventTokens();
        }
        return null;
    }

    public static int getProviderVersion() {
        AnalyticsBridge platformProvider = getAnalyticsProvider();
        if (platformProvider == null) return -1;

        // The value returned is the bridge's getInstalledDays result; -1 above only marks a
        // missing bridge.
        return platformProvider.getInstalledDays();
    }

    @Nullable public static AnalyticsBridge getAnalyticsProvider() {
        return AdConfig.getInstance().getAnalytics();
    }
}
