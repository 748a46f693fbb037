/*
 * Shows a first privacy notice that cannot be cancelled and names the app, with two buttons.
 * Accept saves consent 1, reports dismissal to CustomConsentManager and closes the dialog. The
 * other button replaces this dialog with ConsentDialog for the full choice. Saving writes the
 * shared consent key, which drives the manager's preference listener.
 */
package ad.revenue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.union.game.R;

public class PrivacyDialog extends Dialog {

    /**
     * Starts at -1 (no choice) and is set to 1 only on accept.
     */
    public int consentChoice = -1;

    public PrivacyDialog(@NonNull final Context context) {
        super(context, R.style.a);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        AdEventLogger.logEvent("show_sdk_consent_privacy", null);

        setContentView(R.layout.g);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        final String appName = context.getString(R.string.d);
        final String contentName = NetworkUtils.getDisplayName(context);
        // Uses the name from NetworkUtils when it is non-empty; otherwise it falls back to the
        // app-name string resource.
        final String desContent = TextUtils.isEmpty(contentName) ? appName : contentName;

        final AppCompatTextView policyText = findViewById(R.id.j);
        // The chosen name fills the first placeholder of the format string.
        policyText.setText(String.format(context.getString(R.string.e), desContent));

        findViewById(R.id.i).setOnClickListener(v -> onAcceptClicked(context, v));
        findViewById(R.id.k).setOnClickListener(v -> onMoreClicked(context, v));
    }

    /**
     * Ấn nút chấp nhận
     */
    private void onAcceptClicked(@NonNull Context context, View v) {
        AdEventLogger.logEvent("click_sdk_consent_save_accept", null);

        // Accept always stores 1 and then reports dismissal.
        consentChoice = 1;
        saveConsent(consentChoice);
        CustomConsentManager.getInstance(context).notifyDismissed();
        dismiss();
    }

    /**
     * Ấn nút xem thêm tất cả lựa chọn
     */
    private void onMoreClicked(@NonNull Context context, View v) {
        AdEventLogger.logEvent("click_sdk_consent_more", null);

        // The new dialog is shown before this one closes. Dismissal is not reported here, so the
        // dismiss callback waits for ConsentDialog's buttons.
        new ConsentDialog(context).show();
        dismiss();
    }

    /**
     * Logs the consent choice and stores it in the shared preferences.
     */
    public final void saveConsent(int consentValue) {
        // Works the same as ConsentDialog.saveConsent: 1 logs yes, any other value logs no, and
        // the value is stored under the shared consent key.
        if (consentValue == 1) {
            AdEventLogger.logEvent("consent_gdpr_yes", null);
        } else {
            AdEventLogger.logEvent("consent_gdpr_no", null);
        }

        SharedPreferences sharedPreferences = CustomConsentManager.getInstance(getContext()).getPreferences();
        if (sharedPreferences == null) {
            return;
        }

        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (sharedPreferences.getInt("pref_custom_consent_string", -1) == -1 && consentValue == -1) {
            editor.remove("pref_custom_consent_string").apply();
        }
        editor.putInt("pref_custom_consent_string", consentValue).apply();
    }
}
