/*
 * Shows a dialog that cannot be cancelled, with a consent checkbox, privacy text that may contain
 * a tappable policy link, and a list of vendor links that open in a browser. The checkbox starts
 * from the consent value stored in CustomConsentManager's preferences. Both buttons write the
 * checkbox state back as 1 or 0 through saveConsent. That write is what triggers the manager's
 * preference listener. The save button always reports dismissal to the manager. The back button
 * reports it only when the manager's in-memory consent flag is set; otherwise it opens
 * PrivacyDialog.
 */
package ad.revenue;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.union.game.R;

/**
 * Dialog hiển thị các tuỳ chọn về quyền riêng tư để người dùng đồng ý hoặc từ chối.
 */
public class ConsentDialog extends Dialog {
    public final CheckBox consentCheckBox;
    /**
     * Holds -1 (no choice), 0 (rejected) or 1 (accepted). It starts as the stored value and is
     * overwritten with 0 or 1 when either button is pressed.
     */
    public int consentValue;

    public ConsentDialog(@NonNull final Context context) {
        super(context, R.style.a);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.e);

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        // The default here is 1, so a missing entry starts the box ticked. isConsentUnset reads
        // the same key with a default of -1.
        consentValue = CustomConsentManager.getInstance(context).getPreferences().getInt("pref_custom_consent_string", 1);
        // A stored 1 or an unset -1 both pre-tick the box; only a stored 0 leaves it clear.
        boolean consentGiven = (consentValue == 1) || (consentValue == -1);

        consentCheckBox = findViewById(R.id.f);
        consentCheckBox.setChecked(consentGiven);
        final TextView textView = findViewById(R.id.h);

        // Custom the text and style for agree privacy link text
        final SpannableString ss = buildLinkedText(context);
        textView.setText(ss);
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        // List of links; tapping an item opens it in a browser.
        final ListView vendorList = findViewById(R.id.g);
        // Each string in the array resource is both the text shown in its row and the URL opened
        // when that row is tapped.
        final UnderlineAdapter<String> adapter = new UnderlineAdapter<>(context, R.layout.f, context.getResources().getStringArray(R.array.a));
        vendorList.setAdapter(adapter);
        AdEventLogger.logEvent("show_sdk_consent_option", null);
        vendorList.setOnItemClickListener((parent, view, position, id) -> {
            final String url = adapter.getItem(position);
            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            // If no activity can handle the URL, startActivity throws and a long toast is shown
            // instead.
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException exception) {
                Toast.makeText(context, context.getString(R.string.b), Toast.LENGTH_LONG).show();
            }
        });

        // -1: No Choice, 0: disagree, 1: agree
        findViewById(R.id.e).setOnClickListener(v -> onBackKeyClicked(context, v));
        final View btnSave = findViewById(R.id.l);
        btnSave.setOnClickListener(v -> onSaveClicked(context, v));
    }

    /**
     * Người dùng ấn nút quay lại trong dialog
     */
    private void onBackKeyClicked(@NonNull Context context, View v) {
        // The back button saves the checkbox state the same way Save does, so leaving by back
        // still records 1 or 0.
        AdEventLogger.logEvent("click_sdk_consent_back_key", null);
        consentValue = consentCheckBox.isChecked() ? 1 : 0;

        // Save consent choice to shared preferences
        saveConsent(consentValue);
        // This reads the manager's consentGiven field, which starts false, not the value just
        // saved. The branch therefore depends on setConsentGiven rather than on the checkbox.
        if (CustomConsentManager.getInstance(context).isConsentGiven()) {
            CustomConsentManager.getInstance(context).notifyDismissed();
        } else {
            new PrivacyDialog(context).show();
        }
        dismiss();
    }

    /**
     * Người dùng ấn nút lưu tuỳ chọn
     */
    private void onSaveClicked(@NonNull Context context, View v) {
        // Only this path logs which choice was saved. It then always reports dismissal, unlike the
        // back button.
        AdEventLogger.logEvent(
                consentCheckBox.isChecked() ? "click_sdk_consent_save_accept" : "click_sdk_consent_save_reject",
                null
        );
        consentValue = consentCheckBox.isChecked() ? 1 : 0;

        // Save the consent status in shared Preferences.
        saveConsent(consentValue);
        CustomConsentManager.getInstance(context).notifyDismissed();
        dismiss();
    }

    /**
     * Returns the privacy text as a SpannableString. When a privacy URL exists and the link phrase
     * occurs in the text, that phrase is underlined, coloured and made clickable. Example: in
     * "Read our Privacy Policy", the phrase "Privacy Policy" gives span 9 and spanEnd 23.
     */
    public final SpannableString buildLinkedText(@NonNull Context context) {
        final String textStr = context.getString(R.string.a);
        final String url = CustomConsentManager.getPrivacyUrl();

        // With no privacy URL, the plain text is returned and the link phrase gets no styling.
        if (TextUtils.isEmpty(url)) {
            return new SpannableString(textStr);
        }

        final SpannableString ss = new SpannableString(textStr);

        final String linkText = context.getString(R.string.c);
        int span = textStr.indexOf(linkText);
        int spanEnd = span + linkText.length();
        // The phrase is found only by exact match, so if it is absent the text is returned without
        // any spans.
        if (span != -1) {
            ss.setSpan(new UnderlineSpan(), span, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Attach an Onclick listener to the policy Link text.
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View view) {
                    final Uri uri = Uri.parse(url);
                    // FLAG_ACTIVITY_NEW_TASK lets the activity start even when the context is not
                    // an Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setData(uri);
                    context.startActivity(intent);
                }
            };
            ss.setSpan(clickableSpan, span, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Set the link text color.
            ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.a)), span, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    /**
     * Logs the consent choice and stores it in the shared preferences.
     */
    public final void saveConsent(int consentValue) {
        // Logs "consent_gdpr_yes" only for 1; both 0 and -1 log "consent_gdpr_no".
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
        // When nothing is stored and -1 is passed, the key is removed first. The next line still
        // writes -1.
        if (sharedPreferences.getInt("pref_custom_consent_string", -1) == -1 && consentValue == -1) {
            editor.remove("pref_custom_consent_string").apply();
        }
        // apply updates the in-memory preferences at once and notifies registered listeners, which
        // is how CustomConsentManager learns the choice.
        editor.putInt("pref_custom_consent_string", consentValue).apply();
    }

    /**
     * Adapter tuỳ chỉnh giúp thêm gạch chân dưới mỗi item trong ListView.
     */
    public static class UnderlineAdapter<T> extends ArrayAdapter<T> {

        public UnderlineAdapter(@NonNull Context context, int resource, @NonNull T[] data) {
            super(context, resource, data);
        }

        /**
         * Reuses the row built by ArrayAdapter and sets its text again with an underline across
         * the whole item. The cast requires the row layout's root view to be an AppCompatTextView.
         */
        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            final View result = super.getView(position, convertView, parent);
            final TextView tv = (AppCompatTextView) result;
            final SpannableString spannableString = new SpannableString((CharSequence) getItem(position));
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString);
            return tv;
        }
    }
}
