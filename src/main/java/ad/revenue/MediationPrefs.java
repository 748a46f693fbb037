/*
 * Stores the chosen mediation type as an int in the private preference store
 * "OxSDK_switchMediation", and falls back to the default from AdConfig until a type has been
 * saved.
 */
package ad.revenue;

import android.content.Context;
import android.content.SharedPreferences;

import sdk.AdConfig;

public class MediationPrefs {

    public static int getSwitchInt(Context context, String key, int defValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("OxSDK_switchMediation", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, defValue);
    }

    public static void putSwitchInt(Context context, String key, int value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("OxSDK_switchMediation", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt(key, value);
        // apply updates the in-memory store at once and writes to disk in the background, so a
        // read right after this call already sees the new value.
        editor.apply();
    }

    public static void saveMediationType(Context context, int mediationType) {
        MediationPrefs.putSwitchInt(context, "mediationTypeKey", mediationType);
    }

    /**
     * Until saveMediationType has run, this returns the AdConfig default and does not write it
     * back.
     */
    public static int getMediationType(Context context) {
        return MediationPrefs.getSwitchInt(context, "mediationTypeKey", AdConfig.getInstance().getDefaultMediationType());
    }

}
