/*
 * Static bridge between the Cocos2d-x native game code and Android. The native methods are
 * implemented outside Java, and the other static methods wrap device information, purchases,
 * notifications, sign-in, sharing, links and analytics. Nearly every method goes through
 * SugarActivity.instance, the shared current activity. Some of these methods check it for null and
 * skip their work, but many dereference it directly, so they must only run once it is set. Work
 * that touches intents, dialogs or sign-in is posted with runOnUiThread. Outbound links end in
 * startChooserActivity, which keeps this app out of the list of targets.
 */
package com.teltano.sugar;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.safedk.android.utils.Logger;

import utils.EventTracker;
import utils.FacebookEvents;
import utils.ImageFileUtils;
import utils.StreamUtils;

import share.ActivityHandler;

import analytics.AnalyticsSink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Sugar {

    // --- plain getters (no side-effects) ---

    public static String getOsVersion() {
        // Returns the SDK level as a decimal string, e.g. "33".
        return "" + Build.VERSION.SDK_INT;
    }

    public static String getBuild() {
        return SugarActivity.instance.getGameId();
    }

    public static String getVersion() {
        return SugarActivity.instance.getVersionName();
    }

    public static String getPackage() {
        return SugarActivity.instance.getPackageName();
    }

    public static String getAdjustId() {
        return SugarActivity.instance.getAdjustId();
    }

    /**
     * Reads the UMENG_CHANNEL entry from the application's manifest meta-data. The result is an
     * empty string only when the package lookup throws, and a missing key gives the null that
     * Bundle.getString returns.
     */
    public static String getChannel() {
        PackageManager packageManager = SugarActivity.instance.getPackageManager();
        String result = "";
        try {
            ApplicationInfo appInfo = packageManager.getApplicationInfo(SugarActivity.instance.getPackageName(), PackageManager.GET_META_DATA);
            return appInfo.metaData.getString("UMENG_CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return result;
        }
    }

    public static String getModel() {
        return ImageFileUtils.getDeviceModel();
    }

    /**
     * Only a connected active network counts. Wi-Fi and mobile are named, any other connected type
     * is "other", and no active network or a disconnected one is "offline".
     */
    public static String getNetworkStatus() {
        ConnectivityManager cm = (ConnectivityManager) SugarActivity.instance.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            int type = netInfo.getType();
            if (type == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (type == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            return "other";
        }
        return "offline";
    }

    public static String getPrice(String key) {
        return SugarActivity.instance.getPrice(key);
    }

    public static long getMicroPrice(String key) {
        return SugarActivity.instance.getMicroPrice(key);
    }

    public static String getCurrencyCode(String key) {
        return SugarActivity.instance.getCurrencyCode(key);
    }

    public static String getGoogleAdId() {
        return SugarActivity.instance.getAdId();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getTimeZone() {
        return TimeZone.getDefault().getID();
    }

    public static long getFreeDiskSpaceInBytes() {
        return SugarActivity.instance.getAvailableStorage();
    }

    /**
     * Falls back to 10 when there is no activity yet, so callers always get a usable threshold.
     */
    public static float getScaledTouchSlop() {
        SugarActivity activity = SugarActivity.instance;
        if (activity != null) {
            return activity.getTouchSlop();
        }
        return 10f;
    }

    /**
     * Falls back to 400 when there is no activity, matching the null handling of
     * getScaledTouchSlop.
     */
    public static int getLongPressTimeOut() {
        SugarActivity activity = SugarActivity.instance;
        if (activity != null) {
            return activity.getLongPressTimeout();
        }
        return 400;
    }

    public static boolean isIapEnabled() {
        return false;
    }

    // --- native methods ---

    public static native boolean isMusicOn();

    /**
     * Native declarations need their library loaded before the first call; otherwise the JVM
     * throws UnsatisfiedLinkError.
     */
    public static native int getUserId();

    public static native String getPrivacyUrl();

    public static native String getUserToken();

    public static native boolean isInstallReferrerReported();

    public static native boolean shouldReportFacebook(String eventName);

    public static native void trackFirebaseAnalyticsId();

    public static native void openUrl(String url);

    public static native void reportInstallReferrer(String referrer);

    public static native void onImagePicked(String path, int status);

    public static native void onFacebookSignInRsp(String id, String display_name, String email, String photo_url);

    public static native void onGoogleSignInRsp(String id, String display_name, String email, String profile_picture_url);

    public static native void trackFirebaseToken(String token);

    public static native void onImageSaved(int status);

    public static native int getIapItemType(String key);

    public static native String[] getIapItems();

    public static native String getAdjustEventToken(String eventName);

    static native void onIapRestoreFinish();

    static native void onPayResult(String itemId, boolean success, int code, String message);

    public static native void reportSNEvent(String event);

    public static native void reportSNEventWithParams(String event, String paramsJson);

    // --- thinking stubs ---

    private static AnalyticsSink getThinkingInstance() {
        SugarActivity activity = SugarActivity.instance;
        if (activity != null) activity.getEventSink();
        return null;
    }

    public static String getThinkingDistinctId() {
        getThinkingInstance();
        return "";
    }

    public static void setThinkingFCMToken(String token) {
        getThinkingInstance();
    }

    public static void onThinkingEvent(String event, String json) {
        getThinkingInstance();
    }

    public static void onThinkingEvent(String event) {
        getThinkingInstance();
    }

    public static void setThinkingUserProperty(String key, int value) {
        getThinkingInstance();
    }

    public static void setThinkingUserProperty(String key, String value) {
        getThinkingInstance();
    }

    public static void setThinkingUserProperty(String key, double value) {
        getThinkingInstance();
    }

    public static void showThinkingDeviceId() {
        getThinkingInstance();
    }

    // --- file / asset helpers ---

    public static byte[] readZipEntry(String zipPath, String entryName) {
        // An IOException is printed and turned into null, so callers must treat null as a failed
        // read.
        try {
            return StreamUtils.readZipEntry(SugarActivity.instance, zipPath, entryName);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean copyAssetToCache(String src, String dst) {
        return StreamUtils.copyAsset(SugarActivity.instance, src, dst);
    }

    /**
     * Skips the save when no activity exists, even though saveImage itself is static.
     */
    public static void saveImageToGallery(String src, String subdir, String filename) {
        if (SugarActivity.instance != null) SugarActivity.saveImage(src, subdir, filename);
    }

    public static void pickImage() {
        SugarActivity activity = SugarActivity.instance;
        if (activity != null) activity.launchImagePickerOnUi();
    }

    public static void vibrateOneShot(long ms, int intensity) {
        SugarActivity activity = SugarActivity.instance;
        if (activity != null) activity.vibrateOneShot(ms, intensity);
    }

    public static void vibrate() {
        SugarActivity activity = SugarActivity.instance;
        if (activity != null) activity.vibrateDefault();
    }

    public static void performHapticFeedback() {
        SugarActivity activity = SugarActivity.instance;
        if (activity != null) activity.hapticFeedback();
    }

    // --- UI thread helper ---

    private static void runOnUiThreadSafely(Runnable r) {
        // Drops the runnable without notice when there is no activity to post to.
        Activity host = SugarActivity.instance;
        if (host != null) host.runOnUiThread(r);
    }

    // --- firebase ---

    public static String getFirebaseAnalyticsID() {
        // Returns null rather than an empty string when there is no activity.
        SugarActivity activity = SugarActivity.instance;
        if (activity == null) {
            return null;
        }
        return activity.getAnalyticsUserId();
    }

    /**
     * Firebase user properties take strings, so the int 7 is sent as "7"; the thinking setter gets
     * the int itself.
     */
    public static void setUserProperty(String name, int value) {
        setFirebaseUserProperty(name, Integer.toString(value));
        setThinkingUserProperty(name, value);
    }

    public static void setUserProperty(String name, String value) {
        setFirebaseUserProperty(name, value);
        setThinkingUserProperty(name, value);
    }

    public static void scheduleNotification(int id, int delay, String title, String message, boolean isDailyRepeat) {
        SugarActivity.instance.scheduleNotification(id, delay, title, message, isDailyRepeat);
    }

    public static void cancelNotification(int id) {
        SugarActivity.instance.cancelNotification(id);
    }

    public static void consumePurchase(String purchaseToken) {
        SugarActivity.instance.consumePurchase(purchaseToken);
    }

    public static void pay(String itemId) {
        SugarActivity.instance.notifyPaymentInvalid(itemId);
    }

    public static void setFirebaseUserProperty(String key, String value) {
        FirebaseHelper.setFirebaseUserPropertyValue(key, value);
    }

    public static void showFirebaseRemoteConfigs() {
        FirebaseHelper.showRemoteConfigs(SugarActivity.instance);
    }

    private static void requestPostNotifications() {
        SugarActivity.instance.requestNotificationPermission();
    }

    /**
     * Probes with getPackageInfo, which throws NameNotFoundException for a package it cannot see;
     * that exception maps to false.
     */
    public static boolean isAppInstalled(String packageName) {
        PackageManager packageManager = SugarActivity.instance.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void restorePurchase() {
        SugarActivity.instance.restorePurchases();
    }

    public static void signOutFacebook() {
        SugarActivity.instance.runOnUiThread(() -> signOutFacebookInternal());
    }

    private static void signOutGoogleInternal() {
        SugarActivity.instance.signOutGoogle();
    }

    /**
     * Unlike signOutFacebook, this method checks for a missing activity before posting to the UI
     * thread.
     */
    public static void signOutGoogle() {
        Activity host = SugarActivity.instance;
        if (host != null) {
            host.runOnUiThread(() -> signOutGoogleInternal());
        }
    }

    /**
     * The URL is parsed on the UI thread and sent through startChooserActivity, so this app never
     * shows up as a target.
     */
    public static void openLink(String url) {
        SugarActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startChooserActivity(intent);
            }
        });
    }

    public static void openSetting() {
        SugarActivity activity = SugarActivity.instance;
        if (activity != null) {
            activity.openAppSettings();
        }
    }

    public static void openSubscriptionManager() {
        SugarActivity host = SugarActivity.instance;
        if (host == null) return;
    }

    /**
     * Converts the JSON text to a Bundle before handing it to the Facebook logger; onFacebookEvent
     * runs this on the UI thread.
     */
    private static void logFacebookEvent(String eventName, String extraJson) {
        Bundle bundle = ImageFileUtils.jsonToBundle(extraJson);
        FacebookEvents.logEvent(eventName, bundle);
    }

    public static void onFacebookEvent(String eventName, String extraJson) {
        runOnUiThreadSafely(() -> logFacebookEvent(eventName, extraJson));
    }

    public static void onFirebaseEvent(String eventName) {
        FirebaseHelper.logFirebaseEvent(eventName);
    }

    /**
     * Uses the same JSON-to-Bundle conversion as the Facebook path, but logs on the caller's
     * thread.
     */
    public static void onFirebaseEvent(String eventName, String extraJson) {
        Bundle bundle = ImageFileUtils.jsonToBundle(extraJson);
        FirebaseHelper.logFirebaseEventWithParams(eventName, bundle);
    }

    private static void requestGoogleSignInIntent() {
        SugarActivity.instance.startGoogleSignIn();
    }

    public static void signInGoogle() {
        Activity host = SugarActivity.instance;
        if (host == null) return;
        host.runOnUiThread(() -> requestGoogleSignInIntent());
    }

    /**
     * Uses the result handler registered under 1; without one, it reports a sign-in result made of
     * four empty strings.
     */
    private static void signInFacebookInternal() {
        ActivityHandler handler = SugarActivity.instance.getResultHandler(1);
        if (handler != null) {
            handler.onStop();
        } else {
            SugarActivity.instance.notifyFacebookSignIn("", "", "", "");
        }
    }

    private static void signOutFacebookInternal() {
        ActivityHandler handler = SugarActivity.instance.getResultHandler(1);
        if (handler != null) {
            handler.onStart();
        } else {
            SugarActivity.instance.notifyFacebookSignIn("", "", "", "");
        }
    }

    public static void signInFacebook() {
        SugarActivity.instance.runOnUiThread(() -> signInFacebookInternal());
    }

    /**
     * The notification permission prompt exists only from Android 13 (TIRAMISU), so on older
     * versions nothing is requested.
     */
    public static void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SugarActivity activity = SugarActivity.instance;
            if (activity != null) {
                activity.runOnUiThread(() -> requestPostNotifications());
            }
        }
    }

    public static void openFbGroup(String groupId, String fallbackUrl) {
        SugarActivity.instance.runOnUiThread(() -> openFbGroupIntent(groupId, fallbackUrl));
    }

    private static void openFbGroupIntent(String groupId, String fallbackUrl) {
        PackageManager pm = SugarActivity.instance.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("fb://group/" + groupId));
        if (pm.queryIntentActivities(intent, 0).size() > 0) {
            startChooserActivity(intent);
        } else {
            intent.setData(Uri.parse("https://www.facebook.com/" + fallbackUrl));
            startChooserActivity(intent);
        }
    }

    public static void openFbPage(String pageId, String fallbackUrl) {
        SugarActivity.instance.runOnUiThread(() -> openFbPageIntent(pageId, fallbackUrl));
    }

    private static void openFbPageIntent(String pageId, String fallbackUrl) {
        PackageManager pm = SugarActivity.instance.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("fb://page/" + pageId));
        if (pm.queryIntentActivities(intent, 0).size() > 0) {
            startChooserActivity(intent);
        } else {
            intent.setData(Uri.parse("https://www.facebook.com/" + fallbackUrl));
            startChooserActivity(intent);
        }
    }

    public static void openInstagram(String username) {
        SugarActivity.instance.runOnUiThread(() -> openInstagramIntent(username));
    }

    /**
     * Pins the intent to the Instagram package. If that package is missing, startActivityChecked
     * throws ActivityNotFoundException, and a fresh intent without a package opens the web profile
     * through the chooser.
     */
    private static void openInstagramIntent(String username) {
        PackageManager pm = SugarActivity.instance.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://instagram.com/_u/" + username));
        intent.setPackage("com.instagram.android");
        try {
            Sugar.startActivityChecked(SugarActivity.instance, intent);
        } catch (ActivityNotFoundException e) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://instagram.com/" + username));
            startChooserActivity(intent);
        }
    }

    /**
     * Builds one explicit copy of the intent for each resolving package other than this app. If
     * the system default is one of those packages, the original intent is started directly.
     * Otherwise the first copy becomes the chooser's main target and the rest are offered as extra
     * initial intents. Any exception is logged rather than thrown.
     */
    private static void startChooserActivity(Intent intent) {
        try {
            List<Intent> customIntents = new ArrayList<>();
            Set<String> excludedPackages = new HashSet<>();
            PackageManager packageManager = SugarActivity.instance.getPackageManager();
            List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resInfos) {
                // Filters out this app so it cannot be handed its own intent.
                if (!resolveInfo.activityInfo.packageName.equals(SugarActivity.instance.getPackageName())) {
                    Intent customIntent = new Intent(intent);
                    customIntent.setPackage(resolveInfo.activityInfo.packageName);
                    excludedPackages.add(resolveInfo.activityInfo.packageName);
                    customIntents.add(customIntent);
                }
            }
            ResolveInfo info = packageManager.resolveActivity(intent, 0);
            // Nothing is launched when the system resolves no default, or when this app is the
            // only handler.
            if (info == null || excludedPackages.isEmpty()) {
                return;
            }
            // Recording package names in a set makes this membership test cheap and collapses
            // duplicates.
            if (excludedPackages.contains(info.activityInfo.packageName)) {
                // the default handler is another app: start it directly
                Sugar.startActivityChecked(SugarActivity.instance, intent);
            } else {
                // the default is this app or the system resolver: offer a chooser without this app
                Intent chooserIntent = Intent.createChooser(customIntents.remove(0), "");
                // customIntents has at least one entry here because it grows together with
                // excludedPackages. remove(0) takes out the chooser's main target so it isn't
                // listed a second time among the extras.
                chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, customIntents.toArray(new Parcelable[0]));
                Sugar.startActivityChecked(SugarActivity.instance, chooserIntent);
            }
        } catch (Exception ex) {
            Log.e("Sugars", "startActivity", ex);
        }
    }

    /**
     * Opens the store listing for this package through the market scheme, via the chooser.
     */
    public static void rateApp() {
        SugarActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + SugarActivity.instance.getPackageName()));
                startChooserActivity(intent);
            }
        });
    }

    /**
     * First asks the review manager for a ReviewInfo. Only when that request succeeds is the
     * in-app review flow launched. The flow's completion is only logged.
     */
    public static void rateInApp() {
        SugarActivity.instance.runOnUiThread(new Runnable() {
            private static void logReviewDone(Task<Void> task) {
                Log.e("ReviewManager", "completed");
            }

            // result.getException() is read only on the failure branch, where the task carries the
            // error.
            private static void onReviewRequestComplete(ReviewManager manager, Task<ReviewInfo> result) {
                if (result.isSuccessful()) {
                    // We got the ReviewInfo object
                    ReviewInfo reviewInfo = result.getResult();
                    SugarActivity activity = SugarActivity.instance;
                    Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                    flow.addOnCompleteListener(task -> logReviewDone(task));
                } else {
                    // There was some problem, log the error.
                    Log.e("ReviewManager", "error: " + result.getException().getMessage());
                }
            }

            @Override
            public void run() {
                // The manager is created from the Cocos2d-x context, not from
                // SugarActivity.instance.
                ReviewManager manager = ReviewManagerFactory.create(Cocos2dxActivity.getContext());
                Task<ReviewInfo> request = manager.requestReviewFlow();
                request.addOnCompleteListener(task -> onReviewRequestComplete(manager, task));
            }
        });
    }

    /**
     * ACTION_SENDTO with a mailto URI limits targets to mail apps; the subject is the app's
     * version label.
     */
    public static void sendFeedback() {
        SugarActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("mailto:feedback@studio.example"));
                intent.putExtra(Intent.EXTRA_SUBJECT, SugarActivity.instance.getAppVersionLabel());
                startChooserActivity(intent);
            }
        });
    }

    /**
     * Looks up the handler for channelType and falls back to the platform bridge; if neither
     * exists, the share is dropped. The arguments reach handler.share in a different order, with
     * imagePath second.
     */
    public static void share(int channelType, String title, String content, String subtitle, String imagePath) {
        SugarActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ActivityHandler handler = SugarActivity.instance.getResultHandler(channelType);
                if (handler == null) {
                    handler = SugarActivity.instance.getPlatformBridge();
                }
                if (handler != null) {
                    handler.share(channelType, imagePath, title, content, subtitle);
                }
            }
        });
    }

    public static int getIntConfig(String key) {
        return FirebaseHelper.getRemoteConfigInt(key);
    }

    public static String getStringConfig(String key) {
        return FirebaseHelper.getRemoteConfigString(key);
    }

    /**
     * finish is posted to the UI thread rather than called from the caller's thread.
     */
    public static void exit() {
        SugarActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SugarActivity.instance.finish();
            }
        });
    }

    /**
     * Posts to the UI thread. FirebaseHelper then fetches the token asynchronously and posts its
     * dialog back to the UI thread.
     */
    public static void showFirebaseInstallationToken() {
        SugarActivity.instance.runOnUiThread(() -> fetchFirebaseToken());
    }

    private static void fetchFirebaseToken() {
        FirebaseHelper.fetchFirebaseInstallationToken(SugarActivity.instance);
    }

    /**
     * Empty or null JSON sends a bare AdjustEvent. Otherwise the JSON values are copied into a
     * Bundle: Integer as int, other numbers as double, anything else as its string form, skipping
     * empty strings. For example {"lvl":3,"gain":1.5,"tag":""} gives lvl=3 and gain=1.5. That
     * Bundle goes to EventTracker, not to Adjust directly.
     */
    public static void onAdjustEvent(String eventToken, String dataJson) {
        if (TextUtils.isEmpty(dataJson)) {
            Adjust.trackEvent(new AdjustEvent(eventToken));
        } else {
            Bundle bundle = null;
            try {
                JSONObject jsonObj = new JSONObject(dataJson);
                bundle = new Bundle();
                Iterator<String> it = jsonObj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    Object obj = jsonObj.opt(key);
                    if (obj instanceof Integer) {
                        bundle.putInt(key, (Integer) obj);
                    } else if (obj instanceof Number) {
                        bundle.putDouble(key, ((Number) obj).doubleValue());
                    } else {
                        String val = jsonObj.optString(key);
                        if (!TextUtils.isEmpty(val)) {
                            bundle.putString(key, val);
                        }
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON the error is printed and the event is still logged, with a
                // null bundle when parsing failed at the start or a partial one if it failed
                // later.
                e.printStackTrace();
            }
            EventTracker.logEvent(eventToken, bundle);
        }
    }

    /**
     * Logs a fixed marker line, returns on a null intent, and otherwise calls startActivity.
     * ActivityNotFoundException reaches the caller, and openInstagramIntent relies on that for its
     * fallback.
     */
    public static void startActivityChecked(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) return;
        context.startActivity(intent);
    }

}
