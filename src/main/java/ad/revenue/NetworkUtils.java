package ad.revenue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import java.math.BigDecimal;

import sdk.AdConfig;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        // Gives false when the connectivity service is unavailable. Reading the active network
        // needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    public static String getProcessName() {
        // Application.getProcessName needs API level 28 or higher.
        return Application.getProcessName();
    }

    /** The app's name as the launcher shows it. */
    public static String getDisplayName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /** A manifest meta-data value, or null when the key is absent. */
    public static Object getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A manifest meta-data value as text, or null when the key is absent. */
    public static String getConfigValue(Context context, String key) {
        Object value = getMetaData(context, key);
        // A non-string value is turned into text, for example an integer 5 becomes "5" and a
        // boolean becomes "true".
        return value == null ? null : String.valueOf(value);
    }

    /** The decimal sum, e.g. 0.1f + 0.2 gives 0.3f, not the binary rounding of it. */
    public static float add(float cached, double amount) {
        // String.valueOf turns 0.1f into "0.1" instead of its exact binary expansion.
        // BigDecimal.valueOf likewise goes through the double's shortest decimal.
        return new BigDecimal(String.valueOf(cached)).add(BigDecimal.valueOf(amount)).floatValue();
    }

    /** Memory (MB) this app may still allocate on its heap. */
    public static long getAppMemoryLimit() {
        Runtime runtime = Runtime.getRuntime();
        // Used heap is total minus free. For example, max 512 MB, total 256 MB and free 64 MB give
        // 512 - 192 = 320 MB.
        return (runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())) / (1024 * 1024);
    }

    /** Memory (MB) the device has available; Long.MAX_VALUE before the ad SDK has a context. */
    public static long getDeviceMemoryLimit() {
        Context context = AdConfig.getInstance().getContext();
        if (context == null) {
            return Long.MAX_VALUE;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // availMem is in bytes, and the division truncates: 1,572,864,000 bytes gives 1500 MB.
        return info.availMem / (1024 * 1024);
    }
}
