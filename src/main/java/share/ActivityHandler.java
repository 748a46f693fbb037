/*
 * Serves as a base for share handlers bound to one SugarActivity, which is held weakly. The
 * lifecycle hooks, share and onActivityResult are empty here for subclasses to fill in. The shared
 * helpers turn a file path into a FileProvider content URI and start intents, logging failures
 * instead of throwing them.
 */
package share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.safedk.android.utils.Logger;
import com.teltano.sugar.SugarActivity;

import java.io.File;
import java.lang.ref.WeakReference;

public class ActivityHandler {
    /**
     * A weak reference keeps the handler from holding the activity in memory; once the activity is
     * collected, getActivity returns null.
     */
    protected WeakReference<SugarActivity> activity;

    protected ActivityHandler(SugarActivity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public SugarActivity getActivity() {
        return activity != null ? activity.get() : null;
    }

    /**
     * Uses the authority packageName + ".fileprovider", e.g. "com.example.app.fileprovider".
     * Returns null for an empty path, a missing activity, or a file that
     * FileProvider.getUriForFile rejects with an exception.
     */
    protected Uri getImageUri(String imgPath) {
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        Context context = getActivity();
        if (context == null) {
            return null;
        }
        try {
            File imagePath = new File(imgPath);
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", imagePath);
        } catch (Exception e) {
            Log.e("Sugars", "getImageUri", e);
        }
        return null;
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void share(int channelType, String imgPath, String title, String desc, String url) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Does nothing when the activity is gone; exceptions from starting the intent, such as a
     * missing target activity, are logged and swallowed.
     */
    protected void launch(Intent intent) {
        try {
            Activity activity = getActivity();
            if (activity != null) {
                startActivityChecked(activity, intent);
            }
        } catch (Exception e) {
            Log.e("Sugars", "startActivity", e);
        }
    }

    /**
     * Logs a fixed marker before the call, then returns without starting anything if the intent is
     * null.
     */
    public static void startActivityChecked(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");

        if (intent == null) return;

        activity.startActivity(intent);
    }
}
