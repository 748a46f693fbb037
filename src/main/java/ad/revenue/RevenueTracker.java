/*
 * Turns each ad impression's revenue from AppLovin MAX or AdMob into analytics events and running
 * totals. Both callbacks log an impression event, then recordIaaValue adds the amount in micros to
 * a per-day total kept in the "MavlADSDK_sp" store, and resets that total and the saved LtvStatus
 * when the calendar day changes. checkLtvThresholds compares the daily total with dollar
 * thresholds from FeatureFlags and fires a tier's event only while its LtvStatus flag is set, then
 * clears that flag. reportAllTroas then feeds the same amount, in dollars, into four separate
 * float accumulators in the default preferences, and each one emits an event and resets to zero
 * once it reaches its threshold.
 */
package ad.revenue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdValue;
import com.google.gson.Gson;

import sdk.AdConfig;
import config.FeatureFlags;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RevenueTracker {

    /**
     * All the preference helpers below share the private store "MavlADSDK_sp", which holds the
     * daily total, its day marker and the serialized LtvStatus; the TROAS caches live in the
     * default preferences instead.
     */
    public static long getPrefLong(Context context, String key, long defValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "MavlADSDK_sp", Context.MODE_PRIVATE);
        return sharedPrefs.getLong(key, defValue);
    }

    public static void putPrefLong(Context context, String key, long value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "MavlADSDK_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putLong(key, value);
        // apply changes the in-memory map at once, so the reads that isSameDay and recordIaaValue
        // make later in the same call see this value.
        editor.apply();
    }

    public static String getPrefString(Context context, String key, String defValue) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "MavlADSDK_sp", Context.MODE_PRIVATE);
        return sharedPrefs.getString(key, defValue);
    }

    public static void putPrefString(Context context, String key, String value) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "MavlADSDK_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Used to drop the saved LtvStatus, so that the next getLtvStatus falls back to a new
     * instance.
     */
    public static void removePref(Context context, String key) {
        SharedPreferences sharedPrefs = context.getSharedPreferences(
                "MavlADSDK_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Checks whether now falls on the same local calendar day as the stored marker, and moves the
     * marker as a side effect. The first call ever stores the current time and returns true. A
     * call on a new day stores the time and returns false, so within a day only the first call
     * after the change sees false.
     */
    public static boolean isSameDay(Context context) {
        long currentTime = System.currentTimeMillis();
        // -1 marks that no time has been stored yet.
        long saveTime = getPrefLong(context, "pref_iaa_last_time", -1L);
        if (saveTime == -1) {
            putPrefLong(context, "pref_iaa_last_time", currentTime);
            return true;
        }
        try {
            // Formatting to yyyy-MM-dd and parsing back drops the time of day in the default time
            // zone, so 23:59 and 00:01 the next morning give different DAY_OF_MONTH values.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date saveDateTmp = sdf.parse(sdf.format(new Date(saveTime)));
            Calendar saveCal = Calendar.getInstance();
            saveCal.setTime(saveDateTmp);

            Date currentDateTmp = sdf.parse(sdf.format(new Date()));
            Calendar currentCal = Calendar.getInstance();
            currentCal.setTime(currentDateTmp);
            if (currentCal.get(Calendar.YEAR) == saveCal.get(Calendar.YEAR) &&
                    currentCal.get(Calendar.MONTH) == saveCal.get(Calendar.MONTH) &&
                    currentCal.get(Calendar.DAY_OF_MONTH) == saveCal.get(Calendar.DAY_OF_MONTH)) {
                return true;
            }
            // Only reached on a day change, so within a day the marker keeps the time of that
            // day's first call.
            putPrefLong(context, "pref_iaa_last_time", currentTime);
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            // On a date error the marker is not moved, and the false result makes recordIaaValue
            // restart the total from this amount.
            return false;
        }
    }

    /**
     * A null status removes the key instead of storing JSON null; recordIaaValue relies on this to
     * reset the tier flags at the start of a day.
     */
    public static void saveLtvStatus(Context context, LtvStatus status) {
        if (status != null) {
            putPrefString(context, "pref_iaa_ltv_value", new Gson().toJson(status));
        } else {
            removePref(context, "pref_iaa_ltv_value");
        }
    }

    /**
     * Never returns null: an empty or unparsable stored string yields a new LtvStatus with its
     * default flags.
     */
    public static LtvStatus getLtvStatus(Context context) {
        try {
            String strStatus = getPrefString(context, "pref_iaa_ltv_value", "");
            LtvStatus status = new Gson().fromJson(strStatus, LtvStatus.class);
            return status != null ? status : new LtvStatus();
        } catch (Exception e) {
        }
        return new LtvStatus();
    }

    /**
     * Adds one impression, in micros, to the day's total, or restarts the total from that amount
     * when isSameDay reports a new day. The total is then checked against the LTV tiers, and the
     * single amount alone goes to the TROAS accumulators.
     */
    public static void recordIaaValue(Context context, long microsAmount) {
        long iaaValue = getPrefLong(context, "pref_iaa_value", 0);
        AdLog.logDebugWithTag("OxAdValue",  " currentDayIaaValue " + iaaValue + " iaaValue " + microsAmount);
        if (isSameDay(context)) {
            // Saturates instead of wrapping: with a total of Long.MAX_VALUE - 5 and an amount of
            // 10, the gap of 5 is less than 10, so the total becomes Long.MAX_VALUE.
            if (Long.MAX_VALUE - iaaValue < microsAmount) {
                iaaValue = Long.MAX_VALUE;
            } else {
                iaaValue += microsAmount;
            }
        } else {
            // Clearing the status before the new total is checked lets every tier fire again on
            // the new day.
            saveLtvStatus(context, null);
            iaaValue = microsAmount;
        }
        AdLog.logDebugWithTag("OxAdValue", " targetIaaValue " + iaaValue / 1E06 );
        putPrefLong(context, "pref_iaa_value", iaaValue);
        checkLtvThresholds(context, iaaValue);
        reportAllTroas(context, microsAmount);
    }

    public static void checkLtvThresholds(Context context, long iaaValue) {
        // Thresholds are in dollars and need at least six entries, from index 0 for top 10% up to
        // index 5 for top 60%. Each is scaled by 1,000,000 to compare with the micros total, and a
        // threshold of zero turns its tier off.
        double[] thresholds = FeatureFlags.getLtvThresholds();

        double top10Percent   = thresholds[0];
        double top20Percent   = thresholds[1] ;
        double top30Percent   = thresholds[2] ;
        double top40Percent   = thresholds[3] ;
        double top50Percent   = thresholds[4] ;
        double top60Percent   = thresholds[5] ;

        // A zero or negative total triggers nothing.
        if (iaaValue > 0) {
            LtvStatus ltvStatus = getLtvStatus(context);
            Bundle bundle = new Bundle();
            bundle.putDouble("Ad_User_Revenue", (double) iaaValue / 1000000.f);
            bundle.putDouble("value", (double) iaaValue / 1000000.f);
            bundle.putDouble("revenue", (double) iaaValue / 1000000.f);
            bundle.putString("currency", "USD");

            // Tiers are checked from 60% down to 10%, so one large impression can pass several of
            // them in a single call. Each passing tier logs its event, clears its flag and saves
            // right away, and the last one to pass sets the daily level: 1 for the 60–40% tiers, 2
            // for the 30–10% tiers. Example: a 60% threshold of 0.5 and a total of 600000 micros
            // gives 600000 > 500000, so that event fires and its cleared flag keeps it from firing
            // again that day.
            if (top60Percent != 0 && iaaValue > top60Percent * 1000000f && ltvStatus.getTop60()) {
                AdEventLogger.logEvent("AdLTV_OneDay_Top60Percent", bundle);
                ltvStatus.setTop60(false);
                saveLtvStatus(context, ltvStatus);
                SdkNotifier.getInstance().setDailyLevel(1);
            }
            if (top50Percent != 0 && iaaValue > top50Percent * 1000000f && ltvStatus.getTop50()) {
                AdEventLogger.logEvent("AdLTV_OneDay_Top50Percent", bundle);
                ltvStatus.setTop50(false);
                saveLtvStatus(context, ltvStatus);
                SdkNotifier.getInstance().setDailyLevel(1);
            }
            if (top40Percent != 0 && iaaValue > top40Percent * 1000000f && ltvStatus.getTop40()) {
                AdEventLogger.logEvent("AdLTV_OneDay_Top40Percent", bundle);
                ltvStatus.setTop40(false);
                saveLtvStatus(context, ltvStatus);
                SdkNotifier.getInstance().setDailyLevel(1);
            }
            if (top30Percent != 0 && iaaValue > top30Percent * 1000000f && ltvStatus.getTop30()) {
                AdEventLogger.logEvent("AdLTV_OneDay_Top30Percent", bundle);
                ltvStatus.setTop30(false);
                saveLtvStatus(context, ltvStatus);
                SdkNotifier.getInstance().setDailyLevel(2);
            }
            if (top20Percent != 0 && iaaValue > top20Percent * 1000000f && ltvStatus.getTop20()) {
                AdEventLogger.logEvent("AdLTV_OneDay_Top20Percent", bundle);
                ltvStatus.setTop20(false);
                saveLtvStatus(context, ltvStatus);
                SdkNotifier.getInstance().setDailyLevel(2);
            }
            if (top10Percent != 0 && iaaValue > top10Percent * 1000000f && ltvStatus.getTop10()) {
                AdEventLogger.logEvent("AdLTV_OneDay_Top10Percent", bundle);
                ltvStatus.setTop10(false);
                saveLtvStatus(context, ltvStatus);
                SdkNotifier.getInstance().setDailyLevel(2);
            }
        }
    }

    /**
     * Adds dollar amounts into pref_TaichiTroasCache in the default preferences and emits
     * Total_Ads_Revenue_001 once the sum reaches the fixed 0.01. For example, 0.006 followed by
     * 0.005 reaches about 0.011, which is reported, and the cache is set back to 0.
     */
    public static void reportTroas(Context context, double microsAmount) {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        float cacheResult = NetworkUtils.add(sharedPrefs.getFloat("pref_TaichiTroasCache", 0f), microsAmount);
        if (cacheResult >= 0.01) {
            // Converting through String.valueOf keeps the float's short decimal form, so a float
            // sum of 0.011 reports as 0.011 and not as the wider binary value the float would
            // widen to.
            reportTotalRevenue(Double.valueOf(String.valueOf(cacheResult)));
            sharedPrefs.edit().putFloat("pref_TaichiTroasCache", 0f).apply();
        } else {
            sharedPrefs.edit().putFloat("pref_TaichiTroasCache", cacheResult).apply();
        }
    }

    /**
     * Uses the same add-and-flush pattern with its own cache key and a threshold from
     * FeatureFlags. A threshold of zero or less returns before the cache is touched, so nothing
     * builds up while the report is off. The event is sent through AdjustTracker and not through
     * AdEventLogger.
     */
    public static void reportFbTroas(Context context, double microsAmount) {
        double threshold = FeatureFlags.getFbTroasThreshold();
        if (threshold <= 0) return;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        float cacheResult = NetworkUtils.add(sharedPrefs.getFloat("pref_TaichiTroasFBCache", 0f), microsAmount);
        if (cacheResult >= threshold) {
            Bundle bundle = new Bundle();
            bundle.putDouble("value", Double.valueOf(String.valueOf(cacheResult)));
            bundle.putDouble("revenue", Double.valueOf(String.valueOf(cacheResult)));
            bundle.putString("currency", "USD");
            AdjustTracker.trackEvent("total_ads_revenue_fb", bundle);
            sharedPrefs.edit().putFloat("pref_TaichiTroasFBCache", 0f).apply();
        } else {
            sharedPrefs.edit().putFloat("pref_TaichiTroasFBCache", cacheResult).apply();
        }
    }

    /**
     * Works like reportFbTroas with its own key and threshold, but logs Total_Ads_Revenue_m
     * through AdEventLogger with only value and currency.
     */
    public static void reportMTroas(Context context, double microsAmount) {
        double threshold = FeatureFlags.getMTroasThreshold();

        if (threshold <= 0) return;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        float cacheResult = NetworkUtils.add(sharedPrefs.getFloat("pref_TaichiMTroasCache", 0f), microsAmount);
        if (cacheResult >= threshold) {
            Bundle bundle = new Bundle();
            bundle.putDouble("value", Double.valueOf(String.valueOf(cacheResult)));
            bundle.putString("currency", "USD");
            AdEventLogger.logEvent("Total_Ads_Revenue_m", bundle);
            sharedPrefs.edit().putFloat("pref_TaichiMTroasCache", 0f).apply();
        } else {
            sharedPrefs.edit().putFloat("pref_TaichiMTroasCache", cacheResult).apply();
        }
    }

    /**
     * The same as reportMTroas, using the N cache key, threshold and event name.
     */
    public static void reportNTroas(Context context, double microsAmount) {
        double threshold = FeatureFlags.getNTroasThreshold();
        if (threshold <= 0) return;
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        float cacheResult = NetworkUtils.add(sharedPrefs.getFloat("pref_TaichiNTroasCache", 0f), microsAmount);
        if (cacheResult >= threshold) {
            Bundle bundle = new Bundle();
            bundle.putDouble("value", Double.valueOf(String.valueOf(cacheResult)));
            bundle.putString("currency", "USD");
            AdEventLogger.logEvent("Total_Ads_Revenue_n", bundle);
            sharedPrefs.edit().putFloat("pref_TaichiNTroasCache", 0f).apply();
        } else {
            sharedPrefs.edit().putFloat("pref_TaichiNTroasCache", cacheResult).apply();
        }
    }

    /**
     * Converts micros to dollars once. Each reporter keeps its own cache, so each one flushes on
     * its own schedule.
     */
    public static void reportAllTroas(Context context, long microsAmount) {
        double amount = microsAmount / 1E06;
        reportTroas(context, amount);
        reportFbTroas(context, amount);
        reportMTroas(context, amount);
        reportNTroas(context, amount);
    }

    public static void reportTotalRevenue(double cost) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", cost);
        bundle.putDouble("revenue", cost);
        bundle.putString("currency", "USD");
        AdEventLogger.logEvent("Total_Ads_Revenue_001", bundle);
    }

    /**
     * MAX gives revenue in dollars. It is scaled to micros for the daily total, where longValue
     * drops any fraction of a micro, while the event and addAdLtv use the dollar amount.
     */
    public static void onMaxAdRevenue(@NonNull MaxAd ad, @Nullable String placement) {
        double micros = ad.getRevenue() * 1E06;
        // Reads the country from the AppLovin SDK configuration through the context held by
        // AdConfig.
        final String countryCode = AppLovinSdk.getInstance(AdConfig.getInstance().getContext()).getConfiguration().getCountryCode();

        final String adUnitId = ad.getAdUnitId();
        final String networkName = ad.getNetworkName();
        final String networkPlacement = ad.getNetworkPlacement();
        final String creativeId = ad.getCreativeId();
        final String selfPlacement = ad.getPlacement();
        final MaxAdFormat maxAdFormat = ad.getFormat();


        final Bundle bundle = new Bundle();
        bundle.putString("adUnitIdentifier", adUnitId);
        bundle.putString("networkName", networkName);
        bundle.putString("networkPlacement", networkPlacement);
        bundle.putString("creativeIdentifier", creativeId);
        // The ad's own placement wins, and the caller's placement is used only when the ad's is
        // null or empty.
        bundle.putString("placement", !TextUtils.isEmpty(selfPlacement) ? selfPlacement : placement);
        bundle.putDouble("value", micros / 1E06);
        bundle.putDouble("revenue", micros / 1E06);
        bundle.putString("adformat", maxAdFormat.getLabel());
        bundle.putString("country", countryCode);
        bundle.putString("ad_platform", "MAX");
        bundle.putString("currency", "USD");
        bundle.putInt("core_level", UserLevel.getInstance().getGameLevel());
        AdLog.logDebugWithTag("OxAdValue",  bundle.toString());
        AdEventLogger.logEvent("Ad_Impression_Revenue", bundle);
        EventReporter.getInstance().trackEvent("Ad_Impression_Revenue", bundle);
        // Uses the context held by AdConfig, not one passed in, so AdConfig must already have a
        // context at this point.
        recordIaaValue(AdConfig.getInstance().getContext(), (Double.valueOf(micros)).longValue());
        RevenueReporter.addAdLtv(ad.getRevenue());
    }

    /**
     * AdValue already gives micros, so they go to recordIaaValue unchanged and are divided by
     * 1,000,000 only for the event and for addAdLtv.
     */
    public static void onAdMobRevenue(String adUnitId, String adFormat, String network, AdValue adValue, @Nullable String placement) {
        final Bundle bundle = new Bundle();
        bundle.putDouble("value", (double) adValue.getValueMicros() / 1000000.f);
        bundle.putDouble("revenue", (double) adValue.getValueMicros() / 1000000.f);
        // Unlike the MAX path, the caller's placement is used as given, even when it is null.
        bundle.putString("placement", placement);
        bundle.putString("currency", "USD");
        // The precision type is an int code from the AdMob SDK and is stored as its string form.
        bundle.putString("precisionType", String.valueOf(adValue.getPrecisionType()));
        bundle.putString("networkName", network);
        bundle.putString("adUnitIdentifier", adUnitId);
        bundle.putString("adformat", adFormat);
        bundle.putString("ad_platform", "AdMob");
        bundle.putInt("core_level", UserLevel.getInstance().getGameLevel());
        AdLog.logDebugWithTag("OxAdValue",  bundle.toString());
        AdEventLogger.logEvent("Ad_Impression_Revenue", bundle);
        EventReporter.getInstance().trackEvent("Ad_Impression_Revenue", bundle);
        recordIaaValue(AdConfig.getInstance().getContext(), adValue.getValueMicros());
        RevenueReporter.addAdLtv((double) adValue.getValueMicros() / 1000000.f);
    }

}
