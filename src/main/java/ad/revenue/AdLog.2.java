package ad.revenue;

import android.content.Context;
import android.util.Log;

import ads.AdManager;

public class AdLog {

    public static boolean debugEnabled;

    /**
     * Lấy prefix mediation tag cho logging
     * @return Chuỗi prefix mediation
     */
    public static String getMediationPrefix() {
        // Returns an empty prefix before initialisation so logging stays usable at startup.
        if (!AdManager.getInstance().isInitialized()) {
            return "";
        }
        Context context = AdManager.getInstance().getContext();
        if (context == null) {
            return "";
        }
        // Any type other than 0 or 1 gives no prefix.
        int mediationType = AdManager.getInstance().getMediationType(context);
        // 0: MAX, 1: AdMob
        if (mediationType == 0) {
            return "[Mediation: MAX], ";
        } else if (mediationType == 1) {
            return "[Mediation: AdMob], ";
        }
        return "";
    }

    // Logging methods with tag support
    
    /**
     * Log a debug message with the default tag
     */
    public static void logDebug(String message) {
        // Every method checks debugEnabled first, so nothing is logged, and no prefix is computed,
        // unless it is set.
        if (debugEnabled) {
            Log.d("OxAdSdk", getMediationPrefix() + message);
        }
    }

    /**
     * Log a debug message with custom tag
     */
    public static void logDebugWithTag(String tag, String message) {
        if (debugEnabled) {
            String fullMessage = getMediationPrefix() + message;
            // All messages share one logcat tag; the custom tag only goes into the message text,
            // e.g. "[Banner] [Mediation: MAX], loaded".
            Log.d("OxAdSdk", "[" + tag + "] " + fullMessage);
        }
    }

    /**
     * Log an info message
     */
    public static void logInfo(String message) {
        if (debugEnabled) {
            Log.i("OxAdSdk", getMediationPrefix() + message);
        }
    }

    /**
     * Log a warning message with the default tag
     */
    public static void logWarning(String message) {
        if (debugEnabled) {
            Log.w("OxAdSdk", getMediationPrefix() + message);
        }
    }

    /**
     * Log a warning message with custom tag
     */
    public static void logWarningWithTag(String tag, String message) {
        if (debugEnabled) {
            String fullMessage = getMediationPrefix() + message;
            Log.w("OxAdSdk", "[" + tag + "] " + fullMessage);
        }
    }

    /**
     * Log an error message with the default tag
     */
    public static void logError(String message) {
        if (debugEnabled) {
            Log.e("OxAdSdk", getMediationPrefix() + message);
        }
    }

    /**
     * Log an error message with custom tag
     */
    public static void logErrorWithTag(String tag, String message) {
        if (debugEnabled) {
            String fullMessage = getMediationPrefix() + message;
            Log.e("OxAdSdk", "[" + tag + "] " + fullMessage);
        }
    }

}
