/*
 * Keeps the user's privacy consent in the "oxsdk_preferences" file through one lazily created
 * instance. Showing either dialog stores the dismiss callback, sets dialogShowing and registers
 * this object as a preference listener. When a dialog saves the consent key,
 * onSharedPreferenceChanged passes 1 or 0 to AdConfig, calls each ConsentListener, then
 * unregisters itself. notifyDismissed, called by the dialogs, clears dialogShowing and runs the
 * stored callback.
 */
package ad.revenue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.HashSet;
import java.util.Set;

import sdk.AdConfig;

/**
 * Keeps the user's privacy consent in shared preferences and shows the consent dialogs.
 */
public class CustomConsentManager implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * volatile makes the fully built instance visible to other threads during double-checked
     * locking.
     */
    public static volatile CustomConsentManager instance;

    public DismissListener dismissListener;

    public final Context appContext;
    public final SharedPreferences preferences;
    public final Set<ConsentListener> listeners = new HashSet<>();
    public boolean consentGiven = false;
    public boolean dialogShowing = false;

    public CustomConsentManager(Context context) {
        // Keeps the application context, so the singleton does not hold the Activity that first
        // created it.
        this.appContext = context.getApplicationContext();
        this.preferences = this.appContext.getSharedPreferences("oxsdk_preferences", Context.MODE_PRIVATE);
    }

    /**
     * The context is used only on first creation; later calls return the existing instance
     * whatever context they pass.
     */
    public static CustomConsentManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CustomConsentManager.class) {
                if (instance == null) {
                    instance = new CustomConsentManager(context);
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    public boolean isConsentGiven() {
        return consentGiven;
    }

    public void setConsentGiven(boolean consentGiven) {
        this.consentGiven = consentGiven;
    }

    /**
     * Kiểm tra xem lựa chọn đồng ý quyền riêng tư đã được lưu hay chưa.
     *
     * @return true nếu chưa có lựa chọn nào được lưu, ngược lại false.
     */
    public boolean isConsentUnset() {
        // Returns true both when the key is missing and when -1 is stored. It returns false if the
        // preferences are null.
        return preferences != null && preferences.getInt("pref_custom_consent_string", -1) == -1;
    }

    public boolean isDialogShowing() {
        return dialogShowing;
    }

    @Nullable
    public static String getPrivacyUrl() {
        return ConsentManager.INSTANCE.getPrivacyUrl();
    }

    public final void applyConsent() {
        AdConfig.getInstance().setUserConsent(true, appContext);
    }

    public final void applyNoConsent() {
        AdConfig.getInstance().setUserConsent(false, appContext);
    }

    public void showPrivacyDialog(Activity activity, DismissListener dismissListener) {
        // Each show call replaces the earlier dismiss callback, so only the latest caller is
        // notified.
        this.dismissListener = dismissListener;
        PrivacyDialog dialog = new PrivacyDialog(activity);
        dialog.show();
        dialogShowing = true;
        // The listener is registered after show, so a consent write made while this dialog flow is
        // open reaches onSharedPreferenceChanged.
        registerPreferenceListener();
    }

    public void showConsentDialog(Activity activity, DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        ConsentDialog consentDialog = new ConsentDialog(activity);
        consentDialog.show();
        dialogShowing = true;
        registerPreferenceListener();
    }

    public void notifyDismissed() {
        dialogShowing = false;
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    public final void registerPreferenceListener() {
        if (preferences != null) {
            preferences.registerOnSharedPreferenceChangeListener(this);
        }
    }

    public final void unregisterPreferenceListener() {
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("pref_custom_consent_string".equals(key)) {
            // A stored value other than -1, 0 or 1 matches no case and reaches neither AdConfig
            // nor the listeners. The listener is still unregistered.
            int consentState = preferences.getInt("pref_custom_consent_string", -1);
            switch (consentState) {
                case 0 -> applyNoConsent();
                case 1 -> applyConsent();
            }

            // The loop holds this object's lock, so code that changes listeners should hold the
            // same lock.
            synchronized (this) {
                for (ConsentListener listener : listeners) {
                    switch (consentState) {
                        case -1 -> listener.onConsentUnset();
                        case 0 -> listener.onConsentRejected();
                        case 1 -> listener.onConsentAccepted();
                    }
                }
            }

            // After this, later writes to the key are not applied to AdConfig until a dialog is
            // shown again.
            unregisterPreferenceListener();
        }
    }

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Callback interface để theo dõi thay đổi trạng thái đồng ý quyền riêng tư.
     */
    public interface ConsentListener {

        void onConsentAccepted();

        void onConsentRejected();

        void onConsentUnset();

    }
}
