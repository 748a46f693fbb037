/*
 * Wraps Firebase for the rest of the app: it logs analytics events and sets user properties
 * through the Application held by AppContextHolder, reads remote-config values with fallbacks of 0
 * or an empty string, and offers two debug dialogs. For the installation-token dialog,
 * fetchFirebaseInstallationToken's completion listener posts to the UI thread through
 * showTokenAsync, and showTokenResult then shows the token or a toast. For the remote-config
 * dialog, a text report is built on the UI thread holding the last fetch status, the fetch time
 * and every key sorted by name. Both dialogs end in showCopyableDialog, whose COPY button puts the
 * whole message on the clipboard.
 */
package com.teltano.sugar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.InstallationTokenResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

import utils.AppContextHolder;

import java.util.Date;
import java.util.Map;

public class FirebaseHelper {

    /**
     * Uses Date.toString, so the text follows the device's default time zone; a fetch time of 0
     * prints the epoch.
     */
    private static String formatDate(long millis) {
        return new Date(millis).toString();
    }

    /**
     * The cast keeps only the low 32 bits of the long, so 4294967297 becomes 1; any exception
     * yields 0, which callers cannot tell apart from a stored 0.
     */
    public static int getRemoteConfigInt(String key) {
        try {
            return (int) FirebaseRemoteConfig.getInstance().getLong(key);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Maps lastFetchStatus codes to labels: -1 success, 0 not fetched yet, 1 failure, 2 throttled,
     * and any other value unknown.
     */
    private static String fetchStatusName(int status) {
        if (status != -1) {
            if (status != 0) {
                if (status != 1) {
                    if (status != 2) {
                        return "unknown";
                    }
                    return "throttled";
                }
                return "failure";
            }
            return "not fetched yet";
        }
        return "success";
    }

    /**
     * Any exception is swallowed and turns into an empty string.
     */
    public static String getRemoteConfigString(String key) {
        try {
            return FirebaseRemoteConfig.getInstance().getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Used for both the token dialog and the config report, so the clip is labelled token in
     * either case; only activity and text are read.
     */
    private static void copyTokenToClipboard(Activity activity, String text, DialogInterface dialogInterface, int which) {
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(
                ClipData.newPlainText("token", text));
    }

    /**
     * A successful task whose result is null still falls through to the failure toast.
     */
    private static void showTokenResult(Task<InstallationTokenResult> task, Activity activity) {
        if (task.isSuccessful() && task.getResult() != null) {
            showCopyableDialog(activity, task.getResult().getToken());
        } else {
            Toast.makeText(activity, "Failed to fetch token", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Posts the result handling to the activity's UI thread, since it shows a dialog or a toast.
     */
    private static void showTokenAsync(Activity activity, Task<InstallationTokenResult> task) {
        activity.runOnUiThread(() -> showTokenResult(task, activity));
    }

    /**
     * Casts the key to String and the value to FirebaseRemoteConfigValue, so any other type throws
     * ClassCastException. Source 2 is marked remote and every other source local, e.g.
     * "level_cap:20 (remote)".
     */
    private static void appendConfigEntry(StringBuilder sb, Map.Entry entry) {
        sb.append((String) entry.getKey());
        sb.append(":");
        sb.append(((FirebaseRemoteConfigValue) entry.getValue()).asString());
        sb.append(((FirebaseRemoteConfigValue) entry.getValue()).getSource() == 2 ? " (remote)" : " (local)");
        sb.append("\n");
    }

    private static void showRemoteConfigDialog(Activity activity) {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        StringBuilder content = new StringBuilder();
        content.append("Last fetch status:");
        content.append(fetchStatusName(remoteConfig.getInfo().getLastFetchStatus()));
        content.append("\n");
        content.append("Last fetch time:");
        content.append(formatDate(remoteConfig.getInfo().getFetchTimeMillis()));
        content.append("\n\n");

        // Sorting by key gives an alphabetical listing, e.g. ads_on before level_cap, independent
        // of the map's iteration order.
        remoteConfig.getAll().entrySet()
                .stream()
                .sorted(Map.Entry.comparingByKey())
                .forEach(entry -> appendConfigEntry(content, entry));

        showCopyableDialog(activity, content.toString());
    }

    public static void logFirebaseEvent(String event) {
        logFirebaseEventWithParams(event, null);
    }

    /**
     * Returns quietly when no Application is held yet; any other exception is caught and logged
     * under tag Stats rather than thrown. A null bundle, as passed by logFirebaseEvent, logs the
     * event with no parameters.
     */
    public static void logFirebaseEventWithParams(String eventName, Bundle bundle) {
        try {
            Application app = AppContextHolder.getApplication();
            if (app == null) {
                return;
            }
            FirebaseAnalytics.getInstance(app).logEvent(eventName, bundle);
        } catch (Exception e) {
            Log.w("Stats", "error : " + e.getMessage());
        }
    }

    /**
     * Unlike event logging, exceptions from Firebase are not caught here and reach the caller.
     */
    public static void setFirebaseUserPropertyValue(String key, String value) {
        Application app = AppContextHolder.getApplication();
        if (app == null) {
            return;
        }
        FirebaseAnalytics.getInstance(app).setUserProperty(key, value);
    }

    /**
     * The COPY button copies exactly the message shown in the dialog.
     */
    private static void showCopyableDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("COPY", (dialog, which) -> copyTokenToClipboard(activity, message, dialog, which))
                .show();
    }

    /**
     * getToken(true) forces a refresh instead of returning a cached token.
     */
    static void fetchFirebaseInstallationToken(Activity activity) {
        FirebaseInstallations.getInstance().getToken(true)
                .addOnCompleteListener(task -> showTokenAsync(activity, task));
    }

    /**
     * Both building the report and showing it happen on the UI thread.
     */
    static void showRemoteConfigs(Activity activity) {
        activity.runOnUiThread(() -> showRemoteConfigDialog(activity));
    }

}
