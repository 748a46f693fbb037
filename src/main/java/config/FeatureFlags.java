package config;

import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.teltano.sugar.SugarActivity;

import java.util.ArrayList;
import java.util.List;

import ad.revenue.NetworkUtils;
import sdk.AdConfig;

/**
 * The ad system's switches and thresholds, from remote config (defaults in
 * res/xml/remote_config_defaults.xml).
 */
public class FeatureFlags {

    private static FirebaseRemoteConfig config() {
        return FirebaseRemoteConfig.getInstance();
    }

    /**
     * Reads a number stored as text; text that doesn't parse counts as 0, so a bad value turns the
     * threshold off instead of throwing.
     */
    private static double getDouble(String key) {
        try {
            return Double.parseDouble(config().getString(key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Game level from which a user counts as a deep user. */
    public static int getDeepUserLevel() {
        // The long is narrowed to int, so a value beyond int range wraps.
        return (int) config().getLong("deep_user_level");
    }

    /** The campaign the install came from, when remote config knows it. */
    public static String getInstallCampaign() {
        return config().getString("install_campaign");
    }

    /** Days since install up to which a user counts as new. */
    public static int getNewUserThreshold() {
        return (int) config().getLong("new_user_days");
    }

    /** The fixed AppLovin keywords (comma-separated), as a list the caller may add to. */
    public static List<String> getBaseKeywords() {
        List<String> keywords = new ArrayList<>();
        // Entries are trimmed and blank ones dropped, so "a, ,b" gives [a, b] and an empty value
        // gives an empty list.
        for (String keyword : config().getString("applovin_keywords").split(",")) {
            if (!TextUtils.isEmpty(keyword.trim())) keywords.add(keyword.trim());
        }
        return keywords;
    }

    public static double getMediumLtvThreshold() {
        return getDouble("ltv_medium");
    }

    public static double getHighLtvThreshold() {
        return getDouble("ltv_high");
    }

    /** Which keyword kinds are sent: 1 channel, 2 campaign, 4 user group, 8 deep user, 16 LTV, 32 new user. */
    public static int getKeywordFlags() {
        return (int) config().getLong("keyword_flags");
    }

    /** The one-day revenue (USD) of the top 10%, 20% ... 60% of users; 0 turns a tier off. */
    public static double[] getLtvThresholds() {
        // Parts past the sixth are ignored, and missing or unparsable parts stay 0, which turns
        // that tier off. Example: "1.5,0.8" gives [1.5, 0.8, 0, 0, 0, 0].
        String[] parts = config().getString("ltv_thresholds").split(",");
        double[] thresholds = new double[6];
        for (int i = 0; i < thresholds.length && i < parts.length; i++) {
            try {
                thresholds[i] = Double.parseDouble(parts[i].trim());
            } catch (NumberFormatException e) {
                thresholds[i] = 0;
            }
        }
        return thresholds;
    }

    public static double getFbTroasThreshold() {
        return getDouble("troas_fb");
    }

    public static double getMTroasThreshold() {
        return getDouble("troas_m");
    }

    public static double getNTroasThreshold() {
        return getDouble("troas_n");
    }

    /** Whether events of an ad format are blocked: 1 banner, 2 mrec, 4 interstitial, 8 rewarded. */
    public static boolean isEventBlocked(int flag) {
        // True only when every bit of flag is set. With block flags 5, isEventBlocked(1) and
        // isEventBlocked(4) are true and isEventBlocked(2) is false; a flag of 0 always gives
        // true.
        return (config().getLong("ad_event_block_flags") & flag) == flag;
    }

    /** Which ad events are sent: 0 none, 1 ad events, 2 also consent events. */
    public static int getEventLevel() {
        return (int) config().getLong("ad_event_level");
    }

    /**
     * Whether showing an ad of this format is held back because free memory (MB) is below the
     * remote floor; a floor of 0 holds nothing back.
     */
    public static boolean isMemoryLimitReached(String format) {
        long floor = config().getLong("ad_memory_floor_mb");
        // The smaller of the app's and the device's memory limits is compared to the floor.
        return floor > 0 && Math.min(NetworkUtils.getAppMemoryLimit(), NetworkUtils.getDeviceMemoryLimit()) < floor;
    }

    /** Opens the mediation debugger when remote config asks for it. */
    public static void openMediationDebugger() {
        // Only the value 1 opens it, and only while an activity instance is set.
        if (config().getLong("mediation_debugger") == 1 && SugarActivity.instance != null) {
            AdConfig.getInstance().showDebugger(SugarActivity.instance);
        }
    }
}
