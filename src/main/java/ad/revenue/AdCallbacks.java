package ad.revenue;

import android.content.Context;

public final class AdCallbacks {
    /**
     * Get current SDK version string.
     *
     * @return Current SDK version string.
     */
    public static String getSdkVersion(AdSdkProvider provider) {
        return "OXSDK-Game-Android 1.1.3.5";
    }

    /**
     * Empty bodies, so these callbacks have no effect on any input.
     */
    public static void setUserId(AdSdkProvider provider, Context context, String userId) {
    }

    public static void setUserLevel(AdSdkProvider provider, Context context, int userLevel) {
    }
}
