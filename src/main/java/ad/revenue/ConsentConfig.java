/*
 * Drives AppLovin MAX setup as a process-wide singleton implementing AdSdkProvider. initialize
 * stores the application context, queues the caller's listener and starts the AppLovin SDK. Its
 * completion lambda runs onInitialized, which pushes disabled ad unit ids into the SDK settings,
 * sets the initialized flag and records the consent dialog state in consentTracker. It then
 * notifies and clears the queued listeners before handing the context to ConsentManager. Mute,
 * user id, consent and debugger calls go straight to the AppLovin SDK.
 */
package ad.revenue;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import java.util.ArrayList;

import config.FeatureFlags;
import consent.ConsentStatus;
import consent.ConsentTracker;
import sdk.InitializationListener;

public class ConsentConfig implements AdSdkProvider {
    /**
     * Written once under the class lock in getInstance; volatile so the unsynchronized first check
     * sees a fully built instance.
     */
    public static volatile ConsentConfig instance;
    public final ConsentTracker consentTracker = new ConsentTracker();
    /**
     * Listeners waiting for initialization; filled by initialize and emptied by onInitialized
     * after each one is called.
     */
    public final ArrayList<InitializationListener> pendingCallbacks = new ArrayList<>();
    public volatile boolean initialized;
    public Context context;

    public boolean verboseLogging = false;

    /**
     * Called after a full-screen ad that never displayed was closed by force; logs it for
     * diagnosis.
     */
    public static void handleForcedClose(Activity activity) {
        AdLog.logErrorWithTag("OxAdSdk", "Full-screen ad force closed over " + activity.getLocalClassName());
    }

    public static void setSdkFlag(Context context) {
        AppLovinSdk.getInstance(context).coreSdk.Z().a(false);
    }

    private void onInitialized(String sdkName, Context context, AppLovinSdkConfiguration configuration) {
        // Runs before initialized is set, so the disabled-ids extra parameter is already applied
        // when listeners learn the SDK is ready.
        applyDisabledAdUnits();
        initialized = true;
        Log.i("OxAdSdk", getSdkVersion() + " (" + sdkName + ") initialization completed.");
        // Any state other than APPLIES or DOES_NOT_APPLY, including null, is stored as UNKNOWN.
        AppLovinSdkConfiguration.ConsentDialogState consentDialogState = configuration.getConsentDialogState();
        if (consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.APPLIES) {
            consentTracker.setConsentStatus(ConsentStatus.APPLIES);
        } else if (consentDialogState == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY) {
            consentTracker.setConsentStatus(ConsentStatus.DOES_NOT_APPLY);
        } else {
            consentTracker.setConsentStatus(ConsentStatus.UNKNOWN);
        }
        for (InitializationListener adSdkInitializationListener : pendingCallbacks) {
            if (adSdkInitializationListener != null) {
                adSdkInitializationListener.onInitializationComplete();
            }
        }
        pendingCallbacks.clear();
        ConsentManager.INSTANCE.onCreate(context);
    }

    public static ConsentConfig getInstance() {
        if (instance == null) {
            synchronized (ConsentConfig.class) {
                if (instance == null)
                    instance = new ConsentConfig();
            }
        }
        return instance;
    }

    @Override
    public void setMuted(Context context, boolean muted) {
        AppLovinSdk.getInstance(context).getSettings().setMuted(muted);
    }

    @Override
    public void setUserId(Context context, String userId) {
        AppLovinSdk.getInstance(context).setUserIdentifier(userId);
    }

    @Override
    public void setUserLevel(Context context, int userLevel) {
        // Only ever turns the deep-user mark on: a level below the FeatureFlags threshold leaves
        // an earlier true value in place.
        if (userLevel >= FeatureFlags.getDeepUserLevel()) {
            SdkNotifier.getInstance().setDeepUser(true);
        }
    }

    @Override
    public void initialize(@NonNull Context context, @Nullable InitializationListener callback) {
        this.context = context.getApplicationContext();
        // Once initialized, a new listener is called at once instead of being queued.
        if (isInitialized()) {
            if (callback != null) {
                callback.onInitializationComplete();
            }
            return;
        }
        Log.i("OxAdSdk", getSdkVersion() + " (MAX) is initializing...");
        // Calls made before the first completion each queue their listener and again invoke
        // initializeSdk with their own lambda; the first completion notifies every queued listener
        // and empties the list.
        initialized = false;
        if (callback != null) {
            pendingCallbacks.add(callback);
        }
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, configuration -> onInitialized("MAX", context, configuration));
        // Activity hooks run only when the caller passed an Activity, and only on calls that get
        // past the initialized check.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            applyActivityHooks(activity);
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public void showDebugger(Activity context) {
        AppLovinSdk.getInstance(context).showMediationDebugger();
    }

    @Override
    public void setUserConsent(boolean consent, Context context) {
        AppLovinPrivacySettings.setHasUserConsent(consent, context);
    }

    @Override
    public String getSdkVersion() {
        return AdCallbacks.getSdkVersion(this);
    }

    public final void applyDisabledAdUnits() {
        String idsCsv = NetworkUtils.getConfigValue(context, "ox.cache.disabled.ids");
        // A null or empty config value leaves the AppLovin settings untouched; otherwise the value
        // is passed through as is.
        if (TextUtils.isEmpty(idsCsv)) return;
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(this.context).getSettings();
        if (settings != null) {
            settings.setExtraParameter("disable_b2b_ad_unit_ids", idsCsv);
        }
    }

    public final void applyActivityHooks(Activity activity) {
        AmazonBidder.initialize(activity);
    }
}
