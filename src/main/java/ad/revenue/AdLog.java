/*
 * Static logging helpers over android.util.Log that prefix every message with a mediation label
 * read from AdConfig's platform code. The untagged variants log under one fixed tag. Debug output
 * is emitted only while debugEnabled is set, while error, info and warning output is emitted
 * whenever the message is non-empty.
 */
package ad.revenue;

import android.content.Context;
import android.text.TextUtils;

import sdk.AdConfig;

/**
 * Logging helpers that drop empty messages. The tagged variants use tag as the log tag and
 * also drop the message when it is empty. Messages start with the mediation in use.
 */
public class AdLog {
    private static String getMediationPrefix() {
        return "OxAdSdk";
    }

    /**
     * Lấy prefix mediation tag cho logging
     * @return Chuỗi prefix mediation
     */
    public static String getMediationInfo() {
        // Without an initialized AdConfig or its context no label is added, so messages logged
        // early in startup appear unprefixed.
        if (!AdConfig.getInstance().isInitialized()) {
            return "";
        }
        Context context = AdConfig.getInstance().getContext();
        if (context == null) {
            return "";
        }
        // Codes other than 0 and 1 fall through to an empty label; with code 1, logError("x") logs
        // "[Mediation: AdMob], x".
        int mediationType = AdConfig.getInstance().getPlatformCode(context);
        // 0: MAX, 1: AdMob
        if (mediationType == 0) {
            return "[Mediation: MAX], ";
        } else if (mediationType == 1) {
            return "[Mediation: AdMob], ";
        }
        return "";
    }

    public static void logDebug(String message) {
        if (debugEnabled)
            if (!TextUtils.isEmpty(message)) android.util.Log.d(getMediationPrefix(), getMediationInfo() + message);
    }

    public static void logDebugWithTag(String tag, String message) {
        if (debugEnabled)
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag))
                android.util.Log.d(tag, getMediationInfo() + message);
    }

    public static void logError(String message) {
        if (!TextUtils.isEmpty(message)) android.util.Log.e(getMediationPrefix(), getMediationInfo() + message);
    }

    public static void logErrorWithTag(String tag, String message) {
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag))
            android.util.Log.e(tag, getMediationInfo() + message);
    }

    public static void logInfo(String message) {
        if (!TextUtils.isEmpty(message)) android.util.Log.i(getMediationPrefix(), getMediationInfo() + message);
    }

    public static void logWarningWithTag(String tag, String message) {
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(tag))
            android.util.Log.w(tag, getMediationInfo() + message);
    }

    public static void logWarning(String message) {
        if (!TextUtils.isEmpty(message)) android.util.Log.w(getMediationPrefix(), getMediationInfo() + message);
    }

    /**
     * Public and static, so any caller can switch debug logging on; it starts off, so logDebug and
     * logDebugWithTag print nothing by default.
     */
    public static boolean debugEnabled = false;
}
