/*
 * Keeps a running lifetime ad value in SharedPreferences and mirrors a truncated text form of it
 * to an analytics user property whenever that form changes.
 */
package ad.revenue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.Locale;

import sdk.AdConfig;

public class RevenueReporter {
    public static double getAdLtv() {
        Context context = AdConfig.getInstance().getContext();
        // -1 signals no context; a context with nothing stored gives 0.
        if (context == null) return -1;
        SharedPreferences sp = context.getSharedPreferences("OxSDK_ad_ltv", Context.MODE_PRIVATE);
        return sp.getFloat("pref_key_ad_ltv", 0f);
    }

    public static void addAdLtv(double ltv) {
        if (ltv <= 0) return;
        Context context = AdConfig.getInstance().getContext();
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences("OxSDK_ad_ltv", Context.MODE_PRIVATE);
        float storedLtv = sp.getFloat("pref_key_ad_ltv", 0f);
        ltv += storedLtv;
        sp.edit().putFloat("pref_key_ad_ltv", (float) ltv).apply();
        AdLog.logInfo("LTV => " + ltv);
        String storedLtvStr = formatLtv(storedLtv);
        String ltvStr = formatLtv(ltv);
        // Only a change in the displayed value updates the property: 1.23 plus 0.05 gives "1.2"
        // both times and is skipped.
        if (storedLtvStr.equals(ltvStr)) return;
        SdkNotifier.getInstance().setAdValueUserProperty(context, ltvStr);
    }

    @NonNull
    public static String formatLtv(double ltv) {
        // Truncates rather than rounds: 3.47 gives 34 % 10 = 4, so "3.4"; 25.9, at or above 20,
        // gives "25".
        if (ltv < 20) {
            // one digit
            int firstDecimal = ((int) (ltv * 10)) % 10;
            return String.format(Locale.getDefault(), "%d.%d", (int) ltv, firstDecimal);
        } else
            return String.valueOf((int) ltv);
    }
}
