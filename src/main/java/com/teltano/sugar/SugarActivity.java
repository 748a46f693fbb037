/*
 * Hosts a Cocos2d-x game on Android and connects the native game to platform services: Firebase
 * analytics, messaging and remote config, Adjust, Google sign-in, vibration, image picking and
 * image saving. Results that arrive on Android threads, such as a picked or saved image, a payment
 * or a push token, go back to the game through runOnGameThread or runOnGLThread into static Sugar
 * callbacks. onCreate sets the static instance, and the static save and permission helpers depend
 * on it, so they need an activity that has finished onCreate as task root. Image saves use
 * MediaStore on API 29 and above. Below that they write a public file, and when the storage
 * permission is missing they keep the arguments in pending fields and request it.
 */
package com.teltano.sugar;

import base.BaseGameActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.annotation.XmlRes;
import androidx.documentfile.provider.DocumentFile;
import androidx.webkit.WebViewCompat;

import com.adjust.sdk.Adjust;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.analytics.brandsafety.DetectTouchUtils;
import com.safedk.android.utils.Logger;
import com.teltano.stats.Stats;

import analytics.AnalyticsSink;

import helper.ContextUtils;

import push.PushManager;

import sdk.SdkInitializer;

import share.ActivityHandler;
import share.ShareHandler;

import util.AdInitCallback;
import utils.ImageFileUtils;
import utils.StreamUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * Abstract base for the game's activity; subclasses supply the game id, the version name and local
 * notification scheduling.
 */
@SuppressLint("Registered")
public abstract class SugarActivity extends BaseGameActivity {
    private static final String TAG = "SugarActivity";

    private static final int REQUEST_CODE_NOTIFICATION = 400;
    private static final int REQUEST_CODE_IMAGE_PICK = 100;

    private static final int REQUEST_CODE_GOOGLE_SIGN_IN = 200;

    /**
     * Set in onCreate only when this activity is the task root, and cleared in onDestroy only if
     * it still points to this activity, so a non-root copy never replaces it.
     */
    public static SugarActivity instance = null;

    private static final int REQUEST_CODE_FILE_ACCESS = 300;
    /**
     * Static, so it spans activity instances; it goes false when a permission result arrives and
     * back to true one second later.
     */
    private static boolean permissionIdle = true;
    /**
     * Holds the arguments of a save that is waiting for the storage permission;
     * onRequestPermissionsResult uses them and then resets them to empty strings.
     */
    private String pendingSourcePath;
    private String pendingSubDir;
    private String pendingFileName;
    private ActivityHandler platformBridge;
    private String userId; // 유저 id
    private String adId; // google Ad id
    private PushManager googleSignIn;
    private AdInitCallback adInitCallback;
    private ViewConfiguration viewConfig = null;

    /**
     * Keyed by request code; onActivityResult passes every result that is neither the image pick
     * nor Google sign-in to each handler in here, whatever its key.
     */
    private final SparseArray<ActivityHandler> resultHandlers = new SparseArray<>();

    /**
     * Creates the PushManager on first use and keeps it, so start, stop and the sign-in activity
     * result all reach the same object.
     */
    private PushManager getGoogleSignIn() {
        if (googleSignIn == null) {
            googleSignIn = new PushManager(this);
        }

        return googleSignIn;
    }

    public void startGoogleSignIn() {
        getGoogleSignIn().start();
    }

    public ActivityHandler getPlatformBridge() {
        return this.platformBridge;
    }

    public void signOutGoogle() {
        getGoogleSignIn().stop();
    }

    public String getAnalyticsUserId() {
        return this.userId;
    }

    public abstract void cancelNotification(int eventType);

    /**
     * Does nothing when no Firebase project id is configured; otherwise the token arrives
     * asynchronously and onFirebaseTokenReceived decides what to do with it.
     */
    public void fetchFirebaseToken() {
        if (!isFirebaseReady()) {
            return;
        }

        FirebaseMessaging.getInstance().getToken()
                .addOnSuccessListener(token -> onFirebaseTokenReceived(token))
                .addOnFailureListener(e -> SugarActivity.onFirebaseTokenFailed(e));
    }

    /**
     * Free bytes on the primary external storage volume.
     */
    long getAvailableStorage() {
        return new StatFs(Environment.getExternalStorageDirectory().getAbsolutePath()).getAvailableBytes();
    }

    /**
     * On API 26 and above this is a 250 ms pulse at amplitude 40 on the 1 to 255 scale; older
     * devices vibrate for 250 ms at their fixed strength.
     */
    public void vibrateDefault() {
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(250, 40));
        } else {
            //deprecated in API 26
            v.vibrate(250);
        }
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Works like vibrateDefault with values chosen by the caller; any exception, such as
     * VibrationEffect rejecting an amplitude outside its range, is only logged, so a bad value
     * from the game does not propagate.
     */
    public void vibrateOneShot(long duration, int amplitude) {
        try {
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                v.vibrate(VibrationEffect.createOneShot(duration, amplitude));
            } else {
                //deprecated in API 26
                v.vibrate(duration);
            }
        } catch (Exception e) {
            Log.d("VibrationEffect", "Failed to create one shot:" + e.getMessage());
        }
    }

    /**
     * Compares with the token saved under "firebase_token" in the default preferences; when
     * nothing is saved it reads "", so the first non-empty token counts as changed. This method
     * only reads; onFirebaseTokenReceived writes the new value.
     */
    private boolean isTokenChanged(String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String oldToken = prefs.getString("firebase_token", "");

        boolean changed = !oldToken.equals(token);
        logDebug((changed ? "new token" : "token not changed") + "(oldToken:" + oldToken + ")");

        return changed;
    }

    /**
     * Returns null here, as getPrice and getExtraInfo do; getMicroPrice returns 0.
     */
    public String getCurrencyCode(String key) {
        return null;
    }

    public String getExtraInfo() {
        return null;
    }

    public int getLongPressTimeout() {
        return ViewConfiguration.getLongPressTimeout();
    }

    public long getMicroPrice(String key) {
        return 0;
    }

    public abstract String getGameId();

    public String getPrice(String key) {
        return null;
    }

    public FrameLayout getFrameLayout() {
        return mFrameLayout;
    }

    /**
     * Until onCreate fills viewConfig this falls back to 10; after that it returns the device's
     * scaled touch slop.
     */
    public int getTouchSlop() {
        ViewConfiguration config = this.viewConfig;
        if (config != null) {
            return config.getScaledTouchSlop();
        }
        return 10;
    }

    public ActivityHandler getResultHandler(int requestCode) {
        return this.resultHandlers.get(requestCode);
    }

    AnalyticsSink getEventSink() {
        return null;
    }

    /**
     * Applies the defaults from the given XML resource and activates the last fetched values at
     * once. It then fetches, with at most one network fetch per 3600 seconds and cached values
     * served in between. The completion listener fires on success and on failure, so ads get
     * initialized either way.
     */
    protected void fetchRemoteConfig(@XmlRes int defaultIdRes) {
        if (!isFirebaseReady()) {
            return;
        }

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(3600L)
                .build();
        remoteConfig.setConfigSettingsAsync(configSettings);
        remoteConfig.setDefaultsAsync(defaultIdRes);
        remoteConfig.activate();

        remoteConfig.fetchAndActivate().addOnCompleteListener(task -> onRemoteConfigFetched(task));
    }

    /**
     * Counts Firebase as ready when ContextUtils gives a non-empty project id; the token fetch,
     * remote config and analytics id lookup check this first.
     */
    protected boolean isFirebaseReady() {
        return !ContextUtils.getProjectId(this).isEmpty();
    }

    public boolean isPermissionIdle() {
        return permissionIdle;
    }

    public boolean isGameResumed() {
        return resumed;
    }

    public void notifyFacebookSignIn(
            final String platformId,
            final String email,
            final String name,
            final String token) {
        this.runOnGameThread(() -> forwardFacebookSignIn(platformId, email, name, token));
    }

    public void notifyIapRestoreFinish() {
        this.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                Sugar.onIapRestoreFinish();
            }
        });
    }

    /**
     * Payment, restore and sign-in results are handed to Sugar on the game thread, not on the
     * thread that reported them.
     */
    public void notifyPayResult(
            final String productId,
            final boolean success,
            final int state,
            final String receipt) {
        this.runOnGameThread(new Runnable() {
            @Override
            public void run() {
                Sugar.onPayResult(productId, success, state, receipt);
            }
        });
    }

    /**
     * Reported as a failed payment with state -1 and the receipt text "payment_invalid", so the
     * game receives it through the same onPayResult callback.
     */
    public void notifyPaymentInvalid(String productId) {
        this.notifyPayResult(productId, false, -1, "payment_invalid");
    }

    /**
     * Opens this app's details page in system settings from the UI thread; a failure to start it
     * is only printed.
     */
    public void openAppSettings() {
        SugarActivity.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Uri uri = Uri.parse("package:" + SugarActivity.instance.getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                    startActivityChecked(SugarActivity.this, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public static void startActivityChecked(Context context, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) {
                    return;
                }
                context.startActivity(intent);
            }
        });
    }

    /**
     * Plays the long-press haptic pattern on the frame layout and does nothing while there is no
     * layout.
     */
    public void hapticFeedback() {
        View v = getFrameLayout();
        if (v != null) {
            v.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
    }

    public void launchImagePickerOnUi() {
        this.runOnUiThread(() -> launchImagePicker());
    }

    /**
     * Image picks (100) and Google sign-in (200) are handled here; every other result goes to each
     * handler in resultHandlers, so a handler must check the request code itself.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_IMAGE_PICK) {
            this.handlePickedImage(resultCode, data);
        } else if (requestCode == REQUEST_CODE_GOOGLE_SIGN_IN) {
            getGoogleSignIn().handleActivityResult(data);
        } else {
            for (int i = 0; i < this.resultHandlers.size(); ++i) {
                int key = this.resultHandlers.keyAt(i);
                ActivityHandler h = this.resultHandlers.get(key);
                h.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An activity that is not the task root stops right after super.onCreate, so it never
        // becomes instance and sets up none of the services below.
        if (!isTaskRoot()) {
            return;
        }

        instance = this;

        // Single touch only: motion events are not split among child views, and the GL view
        // ignores extra pointers; the screen stays on while the game view is shown.
        mFrameLayout.setMotionEventSplittingEnabled(false);
        Cocos2dxGLSurfaceView.setMultipleTouchEnabled(false);
        this.getGLSurfaceView().setKeepScreenOn(true);

        this.platformBridge = new ShareHandler(this);

        // Cached so getTouchSlop can read the device's configuration later.
        viewConfig = ViewConfiguration.get(this);

        // 광고 id 가져오기
        new SugarActivity.AdIdTask().execute(this);

        SdkInitializer.init(this);

        // When the analytics app instance id arrives, it becomes userId and the Crashlytics user
        // id.
        if (this.isFirebaseReady()) {
            FirebaseAnalytics.getInstance(this)
                    .getAppInstanceId()
                    .addOnSuccessListener(instanceId -> onAnalyticsIdReady(instanceId));
        }

        reportWebViewInfo();

        fetchFirebaseToken();

        // Covers a launch from a notification tap; taps that reach an activity that is already
        // running arrive through onNewIntent.
        handleNotificationIntent(getIntent());
    }

    @Override
    protected void onDestroy() {
        // Keeps a destroyed non-root copy from clearing the instance that the root activity still
        // owns.
        if (instance == this) {
            instance = null;
        }

        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.handleNotificationIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // resumed, which isGameResumed reads, goes false as soon as the activity pauses.
        this.resumed = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Marks the permission flow as busy until the delayed task below sets permissionIdle back
        // to true one second later.
        permissionIdle = false;

        // Finishes a save that saveImage left waiting on the storage permission, but only if a
        // source path is pending; if the grant is still missing, the game gets status 2. The
        // pending fields are emptied in both cases, so a later result cannot repeat the save.
        if (requestCode == REQUEST_CODE_FILE_ACCESS) { // 창고 저장 권한 요청
            if (this.pendingSourcePath != null && !this.pendingSourcePath.isEmpty()) {
                if (SugarActivity.hasStoragePermission()) {
                    SugarActivity.saveImageLegacy(
                            SugarActivity.instance,
                            this.pendingSourcePath,
                            this.pendingSubDir,
                            this.pendingFileName);
                } else {
                    this.postImageSaved(2);

                }

                this.pendingSourcePath = "";
                this.pendingSubDir = "";
                this.pendingFileName = "";
            }
        } else if (requestCode == REQUEST_CODE_NOTIFICATION) {
            // 알림 권한 요청
            logDebug("notification granted => " + hasNotificationPermission());

            // Each outcome is logged as its own Stats event, which pairs with the
            // "Notification_request" event logged when the prompt was shown.
            if (hasNotificationPermission()) {
                Stats.onEvent("Notification_granted");
            } else {
                Stats.onEvent("Notification_rejected");
            }
        }

        // allow new permission requests again after a short delay
        handler.postDelayed(() -> SugarActivity.markPermissionIdle(), 1000);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 알림 권한 얻기, 디바이스가 안드로이드 13 버전 미만인 경우는 권한 요청할 필요없다.
     */
    @RequiresApi(api = Build.VERSION_CODES.TIRAMISU)
    public void requestNotificationPermission() {
        // Only API 33 and above need the runtime grant; below that hasNotificationPermission
        // already returns true.
        if (hasNotificationPermission()) {
            return;
        }

        // Stops when the system says a rationale should be shown, which means the user denied the
        // prompt before; nothing is requested or counted then.
        if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
            logDebug("shouldShowRequestPermissionRationale => " + true);
            return; // 사용자가 명시적으로 denied 하였다.
        }

        // The count is stored in the "Sugar" preferences under "push_req_count" and only grows: at
        // 0, 1 and 2 a prompt is shown and counted, and from 3 on the method returns without
        // asking, for the life of the install.
        int count = this.getPushRequestCount();
        if (count < 3) { // 기기당 3회까지
            requestPermissions(new String[]{
                    Manifest.permission.POST_NOTIFICATIONS
            }, REQUEST_CODE_NOTIFICATION);

            this.incrementPushRequestCount();
            Stats.onEvent("Notification_request");
        }
    }

    /**
     * Reports the restore as finished at once without querying a store; consumePurchase does
     * nothing.
     */
    public void restorePurchases() {
        this.notifyIapRestoreFinish();
    }

    public void consumePurchase(String purchaseToken) {
    }

    public abstract void scheduleNotification(int eventType, int delay, String title, String content, boolean isDailyRepeat);

    public abstract String getVersionName();

    public String getAdjustId() {
        return Adjust.getAdid();
    }

    /**
     * Builds "label versionName(versionCode)", for example "Game 1.4.2(42)"; if the package lookup
     * fails it returns "".
     */
    @SuppressLint("DefaultLocale")
    public String getAppVersionLabel() {
        try {
            PackageManager packageManager = getPackageManager();
            String packageName = getPackageName();
            PackageItemInfo appInfo = packageManager.getApplicationInfo(packageName, 0);
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            return String.format("%s %s(%d)", appInfo.loadLabel(packageManager), packageInfo.versionName, packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setAdInitCallback(AdInitCallback cb) {
        this.adInitCallback = cb;
    }

    /**
     * Reports every touch to DetectTouchUtils under the tag "org.coco2dx" before normal dispatch,
     * and returns the normal dispatch result unchanged.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        DetectTouchUtils.activityOnTouch("org.coco2dx", motionEvent);
        return super.dispatchTouchEvent(motionEvent);
    }

    private int getPushRequestCount() {
        return getSugarPrefs().getInt("push_req_count", 0);
    }

    /**
     * A private preferences file named "Sugar", separate from the default preferences that hold
     * the push token.
     */
    private SharedPreferences getSugarPrefs() {
        return getSharedPreferences("Sugar", 0);
    }

    /**
     * Copies the picked image into the Cocos2d-x writable directory and reports a path and a
     * status to the game. status starts at 1 and stays 1 for a cancelled pick, for a name that
     * ImageFileUtils rejects, or when decoding fails. It becomes 0 after a decoded image is
     * written, and also when the uri, the document or the name is unusable or the result code is
     * unexpected. If data is null, getData throws before the switch, and the outer catch lets the
     * finally block report status 1 with an empty path.
     */
    private void handlePickedImage(int resultCode, Intent data) {
        String tmpImagePath = "";
        String pickedPath = "";
        int status = 1;

        try {
            Uri imageUri = data.getData();

            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (imageUri == null) {
                        status = 0;
                        break;
                    }

                    DocumentFile documentFile = DocumentFile.fromSingleUri(Cocos2dxActivity.getContext(), imageUri);

                    if (documentFile == null) {
                        status = 0;
                        break;
                    }

                    String filename = documentFile.getName();
                    if (!ImageFileUtils.isImageFile(filename)) {
                        break;
                    }

                    // Keeps only the last path segment of the display name, so the file lands
                    // directly in the writable directory; an empty name, "." or ".." ends the pick
                    // with status 0.
                    filename = new File(filename).getName();
                    if (filename.isEmpty() || filename.equals(".") || filename.equals("..")) {
                        status = 0;
                        break;
                    }

                    // A file with the same name already in the writable directory is overwritten.
                    tmpImagePath = Cocos2dxHelper.getCocos2dxWritablePath() + "/" + filename;

                    // Both streams are closed when the block ends, so the copy is flushed to the file.
                    try (FileOutputStream fos = new FileOutputStream(tmpImagePath);
                         InputStream decodeStream = getContentResolver().openInputStream(imageUri)) {
                        Bitmap originBitmap = BitmapFactory.decodeStream(decodeStream);
                        if (originBitmap != null) {
                            // Bitmaps whose decoded size exceeds 1668000 bytes are scaled down and
                            // re-encoded. Smaller ones are copied byte for byte from a freshly
                            // opened stream, because decoding has already consumed the first one.
                            if (originBitmap.getByteCount() > 1668000) {
                                // Scales to fit a 1000 x 1668 box while keeping the aspect ratio,
                                // e.g. 3000 x 4000 gives scale = min(0.333, 0.417) = 0.333 and a 1000
                                // x 1333 JPEG at quality 80.
                                float scale = Math.min(1000.0f / originBitmap.getWidth(), 1668.0f / originBitmap.getHeight());
                                int imageWidth = (int) (originBitmap.getWidth() * scale);
                                int imageHeight = (int) (originBitmap.getHeight() * scale);
                                Bitmap resize = Bitmap.createScaledBitmap(originBitmap, imageWidth, imageHeight, false);
                                resize.compress(Bitmap.CompressFormat.JPEG, 80, fos);
                            } else {
                                StreamUtils.copy(
                                        getContentResolver().openInputStream(imageUri),
                                        fos);
                            }

                            // status 0 here marks a decoded image that was written; a null decode
                            // leaves status 1, yet pickedPath is still set to the file that was
                            // opened.
                            status = 0;
                        }

                        pickedPath = tmpImagePath;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case Activity.RESULT_CANCELED:
                    break;

                default:
                    status = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.postImagePicked(pickedPath, status);
        }
    }

    /**
     * Below API 33 notifications need no runtime grant, so the result is true there.
     */
    private boolean hasNotificationPermission() {
        return (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) ||
                (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Runs whether the fetch succeeded or failed, because the task result is not examined.
     */
    private void onRemoteConfigFetched(Task<?> task) {
        Log.d(TAG, "firebase remote config fetched, initializeAds");

        if (this.adInitCallback != null) {
            this.adInitCallback.initializeAds();
        }
    }

    /**
     * Like the other static forward methods, this runs on the game thread and only passes the
     * values to Sugar.
     */
    private static void forwardFacebookSignIn(String platformId, String email, String name, String token) {
        Sugar.onFacebookSignInRsp(platformId, email, name, token);
    }

    /**
     * Stores the id, tags Crashlytics reports with it, and then lets the game read it through
     * Sugar on the GL thread.
     */
    private void onAnalyticsIdReady(String userId) {
        this.userId = userId;
        FirebaseCrashlytics.getInstance().setUserId(this.userId);
        this.runOnGLThread(Sugar::trackFirebaseAnalyticsId);
    }

    /**
     * Adds one to push_req_count; apply writes to disk asynchronously, but the in-memory value
     * changes at once, so the next getPushRequestCount already sees it.
     */
    private void incrementPushRequestCount() {
        SharedPreferences sugarPrefs = getSugarPrefs();
        int count = this.getPushRequestCount();
        sugarPrefs.edit()
                .putInt("push_req_count", count + 1)
                .apply();
    }

    /**
     * Asks for any image type through ACTION_PICK; the result returns to onActivityResult under
     * code 100.
     */
    private void launchImagePicker() {
        Intent pickIntent = new Intent(Intent.ACTION_PICK);
        pickIntent.setType("image/*");
        SugarActivity.startActivityForResultChecked(this, pickIntent, REQUEST_CODE_IMAGE_PICK);
    }

    private void postImagePicked(String tmpImagePath, int status) {
        this.runOnGameThread(() -> forwardImagePicked(tmpImagePath, status));
    }

    private void postImageSaved(int status) {
        // ex.
        // status = 0 성공
        // status = 2 파일 접근권한
        // status = 3 저장하지 못했습니다.
        this.runOnGameThread(() -> forwardImageSaved(status));
    }

    private static void forwardImagePicked(String tmpImagePath, int status) {
        Sugar.onImagePicked(tmpImagePath, status);
    }

    private static void forwardImageSaved(int status) {
        Sugar.onImageSaved(status);
    }

    private static void forwardFirebaseToken(String token) {
        Sugar.trackFirebaseToken(token);
    }

    /**
     * An empty token is ignored. A changed token goes to Adjust, is saved under "firebase_token"
     * so later comparisons use it, and then goes to the game on the GL thread; an unchanged token
     * triggers none of these steps.
     */
    private void onFirebaseTokenReceived(String token) {
        logDebug("retrieve token successful : " + token);

        if (!TextUtils.isEmpty(token)) {
            if (this.isTokenChanged(token)) {
                Adjust.setPushToken(token, this);

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                prefs
                        .edit()
                        .putString("firebase_token", token)
                        .apply();

                this.runOnGLThread(() -> forwardFirebaseToken(token));
            }
        }
    }

    private static void onFirebaseTokenFailed(Exception e) {
        logDebug("FirebaseMessaging token failed: " + e.getMessage());
    }

    /**
     * A notification tap is recognized by a "taskId" extra; its taskId and sTaskId values, either
     * of which may be null, are sent with a "Notification_click" event.
     */
    private void handleNotificationIntent(Intent intent) {
        if (intent == null) {
            return;
        }

        if (intent.hasExtra("taskId")) {
            Bundle bundle = new Bundle();
            bundle.putString("taskId", intent.getStringExtra("taskId"));
            bundle.putString("sTaskId", intent.getStringExtra("sTaskId"));

            Stats.onEvent("Notification_click", bundle);
        }
    }

    /**
     * Below API 23 nothing is requested, because hasStoragePermission already returns true there;
     * the answer comes back to onRequestPermissionsResult under code 300.
     */
    public static void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            SugarActivity.instance.requestPermissions(new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_CODE_FILE_ACCESS);
        }
    }

    /**
     * Returns without doing anything when no instance exists. On API 29 and above it saves through
     * MediaStore without a permission. Older devices save directly when permitted; otherwise the
     * arguments are parked on instance, the permission is requested, and
     * onRequestPermissionsResult finishes the save.
     */
    public static void saveImage(final String src, final String subdir, final String filename) {
        Activity activity = SugarActivity.instance;
        if (activity == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 29) {
            saveImageScoped(SugarActivity.instance, src, subdir, filename);
            return;
        }

        if (SugarActivity.hasStoragePermission()) {
            saveImageLegacy(SugarActivity.instance, src, subdir, filename);
        } else {
            SugarActivity.instance.pendingSourcePath = src;
            SugarActivity.instance.pendingSubDir = subdir;
            SugarActivity.instance.pendingFileName = filename;
            SugarActivity.requestStoragePermission();
        }
    }

    /**
     * True below API 23 and from API 29 on, where no runtime write grant is needed; between those
     * levels it checks WRITE_EXTERNAL_STORAGE on instance.
     */
    public static boolean hasStoragePermission() {
        return Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 29 || (SugarActivity.instance.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Inserts a pending JPEG row under Pictures/subdir, copies src into it, and then publishes it
     * by clearing IS_PENDING and the expiry. MediaStore dates are in seconds, hence now / 1000.
     * While the row is pending it carries an expiry one day ahead, so the system can clean up a
     * row that is never finished. The resulting status goes to the game.
     */
    @TargetApi(29)
    public static void saveImageScoped(Context context, final String src, final String subdir, final String filename) {
        final long now = System.currentTimeMillis();

        final ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + File.separator + subdir);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, filename);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000L);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000L);
        values.put(MediaStore.Images.Media.DATE_EXPIRES, (now + DateUtils.DAY_IN_MILLIS) / 1000L);
        values.put(MediaStore.Images.Media.IS_PENDING, 1);

        final ContentResolver resolver = context.getContentResolver();

        int status;
        Uri item = null;

        try {
            final Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

            item = resolver.insert(collection, values);
            // A null row, e.g. when the storage fails, is reported as a failed save.
            if (item == null) {
                throw new IOException("MediaStore insert failed");
            }

            StreamUtils.copy(
                    new FileInputStream(src),
                    resolver.openOutputStream(item)
            );

            values.clear();
            values.put(MediaStore.Images.Media.IS_PENDING, 0);
            values.putNull(MediaStore.Images.Media.DATE_EXPIRES);
            resolver.update(item, values, null, null);

            status = 0;
        } catch (IOException e) {
            // The half-written row, if any, is deleted only on API 30 and above; status 3 means the
            // save failed, 0 means success.
            if (item != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                resolver.delete(item, null);
            }

            status = 3;
        }

        SugarActivity.instance.postImageSaved(status);
    }

    /**
     * Writes to the public Pictures/subdir directory, creating missing directories and the file,
     * then broadcasts a media scan of the file so galleries list it. Success reports status 0, and
     * any IOException reports 3.
     */
    public static void saveImageLegacy(Context context, String src, String subdir, String filename) {
        int status;

        try {
            File dstFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES + File.separator + subdir), filename);

            if (!dstFile.exists()) {
                dstFile.getParentFile().mkdirs();
                dstFile.createNewFile();
            }

            InputStream in = new FileInputStream(src);
            OutputStream out = new FileOutputStream(dstFile);

            StreamUtils.copy(in, out);

            out.flush();
            out.close();

            Uri fileUri = Uri.fromFile(dstFile);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fileUri);
            SugarActivity.instance.sendBroadcast(intent);

            status = 0;
        } catch (IOException ex) {
            ex.printStackTrace();
            status = 3;
        }

        SugarActivity.instance.postImageSaved(status);
    }

    /**
     * When there is no WebView package, the keys read "none" and "0.0"; an IllegalStateException
     * from Crashlytics is only logged, so onCreate goes on.
     */
    private void reportWebViewInfo() {
        PackageInfo packageInfo = WebViewCompat.getCurrentWebViewPackage(this);
        String packageName = "none";
        String version = "0.0";

        if (packageInfo != null) {
            packageName = packageInfo.packageName;
            version = packageInfo.versionName;
        }

        try {
            FirebaseCrashlytics fc = FirebaseCrashlytics.getInstance();
            fc.setCustomKey("webview_package", packageName);
            fc.setCustomKey("webview_version", version);
        } catch (IllegalStateException e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Looks up the advertising id off the main thread, since the Play services call blocks. adId
     * is left untouched, and therefore null, when the user limits ad tracking or the lookup fails.
     */
    private static class AdIdTask extends AsyncTask<SugarActivity, Void, Void> {
        @Override
        protected Void doInBackground(SugarActivity... activities) {
            try {
                SugarActivity activity = activities[0];
                AdvertisingIdClient.Info adIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(activity);
                boolean dontTrack = adIdInfo.isLimitAdTrackingEnabled();
                if (!dontTrack) {
                    activity.adId = adIdInfo.getId();
                }
            } catch (Exception e) {
                Log.d("GoogleAdId", "Failed to get ad id:" + e.getMessage());
            }
            return null;
        }
    }

    /**
     * Drops a null intent; any other intent is first passed to BrandSafetyUtils.detectAdClick and
     * then started for a result with the given request code.
     */
    public static void startActivityForResultChecked(Activity activity, Intent intent, int requestCode) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivityForResult(Landroid/content/Intent;I)V");
        if (intent == null) {
            return;
        }
        BrandSafetyUtils.detectAdClick(intent, "org.coco2dx");
        activity.startActivityForResult(intent, requestCode);
    }

    private static void logDebug(String message) {
        // logging is disabled
    }

    /**
     * Posted one second after each permission result, so isPermissionIdle turns true again.
     */
    private static void markPermissionIdle() {
        SugarActivity.permissionIdle = true;
    }
}
