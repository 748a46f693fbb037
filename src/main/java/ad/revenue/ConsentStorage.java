/*
 * Stores the GDPR consent choice in Unity Ads metadata and records in private preferences that a
 * choice has been written, so startup sets a default of no consent only once.
 */
package ad.revenue;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.unity3d.ads.metadata.MetaData;

public class ConsentStorage {
    /**
     * has_set is written after the metadata commit, and both methods lock on the class, so
     * initGdprConsent cannot read the flag midway through a set.
     */
    public static synchronized void setGdprConsent(@NonNull Context context, boolean isConsentYes) {
        MetaData metaData = new MetaData(context);
        // For GDPR, store the consent status in the metadata
        metaData.set("gdpr.consent", isConsentYes);
        metaData.commit();

        SharedPreferences sp = context.getSharedPreferences("OxSdk_pref_unity_ads_gdpr", Context.MODE_PRIVATE);
        sp.edit().putBoolean("has_set", true).apply();
    }

    // Init for only once
    public static synchronized void initGdprConsent(@NonNull Context context) {
        boolean hasSet = context.getSharedPreferences("OxSdk_pref_unity_ads_gdpr", Context.MODE_PRIVATE).getBoolean("has_set", false);
        if (!hasSet) {
            setGdprConsent(context, false);
        }
    }
}
