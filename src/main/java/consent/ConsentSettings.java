package consent;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The consent tool chosen for this install. Remote config "gdpr_tool" (MAX or GOOGLE_UMP) chooses
 * it; the choice is saved, so it holds until remote config names another tool.
 */
public class ConsentSettings {
    private static SharedPreferences preferences;

    /**
     * Saves gdpr_tool only when it exactly matches a GdprTool name; any other value keeps the
     * choice saved earlier.
     */
    public static void init(Activity activity) {
        preferences = activity.getSharedPreferences("consent_settings", Context.MODE_PRIVATE);
        String remote = FirebaseRemoteConfig.getInstance().getString("gdpr_tool");
        for (GdprTool tool : GdprTool.values()) {
            if (tool.name().equals(remote)) {
                preferences.edit().putString("gdpr_tool", remote).apply();
            }
        }
    }

    /**
     * The saved tool, or null when none was saved (or before init).
     */
    public static GdprTool getSavedTool() {
        String saved = preferences == null ? null : preferences.getString("gdpr_tool", null);
        // An empty saved value counts as none, the same as a missing one.
        return TextUtils.isEmpty(saved) ? null : GdprTool.valueOf(saved);
    }
}
