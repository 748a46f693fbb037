package ad.revenue;

import android.text.TextUtils;

/**
 * Logging helpers that drop empty messages. The tagged variants use adUnitId as the log tag and
 * also drop the message when it is empty.
 */
public class AdLog {
    private static String getMediationPrefix() {
        return "OxAdSdk";
    }

    public static void logDebug(String message) {
        if (debugEnabled)
            if (!TextUtils.isEmpty(message)) android.util.Log.d(getMediationPrefix(), message);
    }

    public static void logDebugWithTag(String adUnitId, String message) {
        if (debugEnabled)
            if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(adUnitId))
                android.util.Log.d(adUnitId, message);
    }

    public static void logError(String message) {
        if (!TextUtils.isEmpty(message)) android.util.Log.e(getMediationPrefix(), message);
    }

    public static void logErrorWithTag(String adUnitId, String message) {
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(adUnitId))
            android.util.Log.e(adUnitId, message);
    }

    public static void logInfo(String message) {
        if (!TextUtils.isEmpty(message)) android.util.Log.i(getMediationPrefix(), message);
    }

    public static void logWarningWithTag(String adUnitId, String message) {
        if (!TextUtils.isEmpty(message) && !TextUtils.isEmpty(adUnitId))
            android.util.Log.w(adUnitId, message);
    }

    public static void logWarning(String message) {
        if (!TextUtils.isEmpty(message)) android.util.Log.w(getMediationPrefix(), message);
    }

    /**
     * Starts false, so logDebug and logDebugWithTag print nothing unless this is changed.
     */
    private static boolean debugEnabled = false;
}
