/*
 * Covers the Sugar bridge the game calls for device facts, remote config, analytics, links,
 * sharing, files, image picking, haptics, sign-in and purchases. Each test starts the app, calls
 * Sugar statically, and checks Robolectric shadows (started activities, dialogs, clipboard,
 * vibrator) or lines in Trace. Started intents and posted callbacks are checked after idle(),
 * while getters and vibration are checked right after the call. NoRowMediaStore makes gallery
 * saves fail. pick() drives the picker round trip by answering its ACTION_PICK request with a
 * FileProvider URI.
 */
package com.teltano.sugar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.os.Vibrator;
import android.view.HapticFeedbackConstants;

import androidx.core.content.FileProvider;

import com.velreza.carmatch.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.Trace;
import support.AppTest;

public class SugarTest extends AppTest {
    /**
     * Shadow of the application, used to read started activities and to turn on activity checks.
     */
    private static ShadowApplication app() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    private static boolean traced(String line) {
        return Trace.lines().contains(line);
    }

    @Test
    public void deviceAndAppInfoAnswer() {
        startApp();
        assertEquals("35", Sugar.getOsVersion());
        assertEquals("1.0.3", Sugar.getVersion());
        assertEquals("5", Sugar.getBuild());
        assertEquals("com.parking.triple.match.car", Sugar.getPackage());
        assertEquals("google_play", Sugar.getChannel());
        assertNotNull(Sugar.getGoogleAdId());
        assertNotNull(Sugar.getFirebaseAnalyticsID());
        assertNotNull(Sugar.getAdjustId());
        assertTrue(Sugar.getScaledTouchSlop() > 0);
        // With IAP disabled, getPrice answers null even for a product the billing tests price.
        assertFalse(Sugar.isIapEnabled());
        assertNull(Sugar.getPrice("coins_100"));
    }

    @Test
    public void remoteConfigAnswersAndItsDialogsCopy() {
        startApp();
        assertEquals("1.0,0.6,0.4,0.3,0.2,0.1", Sugar.getStringConfig("ltv_thresholds"));
        assertEquals(30, Sugar.getIntConfig("deep_user_level"));
        // A missing key gives 0 from getIntConfig.
        assertEquals(0, Sugar.getIntConfig("no_such_key"));

        Sugar.showFirebaseRemoteConfigs();
        idle();
        // The remote config dialog marks a value taken from local defaults with "(local)".
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("deep_user_level:30 (local)"));
        Sugar.showFirebaseInstallationToken();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button copies the dialog's message to the clipboard, which is compared with
        // the dialog text below.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals(shadowOf(dialog).getMessage().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void analyticsCallsReachTheirServices() {
        startApp();
        // The JSON string becomes a Bundle whose number and string fields keep their values,
        // logged as {level=3, name=x}.
        Sugar.onFirebaseEvent("level_end", "{\"level\":3,\"name\":\"x\"}");
        Sugar.setUserProperty("vip", 3);
        Sugar.onFacebookEvent("fb_mobile_level_achieved", "{\"level\":3}");
        idle();
        assertTrue(traced("analytics <- logEvent(level_end, {level=3, name=x})"));
        assertTrue(traced("analytics <- setUserProperty(vip, 3)"));
        assertTrue(traced("facebook <- logEvent(fb_mobile_level_achieved, {level=3})"));
    }

    @Test
    public void adjustEventsFollowTheJsonRules() {
        startApp();
        Trace.clear();
        // An empty string and the non-JSON text below both give an event with no params.
        Sugar.onAdjustEvent("abc123", "");
        Sugar.onAdjustEvent("abc123", "{\"value\":1.5,\"currency\":\"USD\",\"big\":5000000000,\"n\":2,\"e\":\"\"}");
        Sugar.onAdjustEvent("abc123", "not json");
        assertEquals("adjust <- trackEvent(abc123, {})", Trace.lines().get(0));
        // value and currency become revenue 1.5 USD, and the empty string e is dropped.
        // 5000000000, beyond int range, appears as 5.0E9 while n stays 2.
        assertEquals("adjust <- trackEvent(abc123, {big=5.0E9, n=2}, 1.5 USD)", Trace.lines().get(1));
        assertEquals("adjust <- trackEvent(abc123, {})", Trace.lines().get(2));
    }

    @Test
    public void linksOpenTheOtherAppOrFallBack() {
        startApp();
        // With checks on, startActivity fails unless an installed app resolves the intent, so the
        // installApp calls decide what can open.
        app().checkActivities(true);
        installApp("com.android.chrome", Intent.ACTION_VIEW, "https", 0);
        installApp("com.android.chrome", Intent.ACTION_VIEW, "http", 0);
        installApp("com.google.android.gm", Intent.ACTION_SENDTO, "mailto", 0);
        Sugar.openLink("https://carmatch.example/");
        idle();
        assertEquals("https://carmatch.example/", app().getNextStartedActivity().getDataString());
        // The second argument becomes the path of a web URL; the id does not appear in the data
        // string.
        Sugar.openFbGroup("123", "groups/carmatch");
        idle();
        assertEquals("https://www.facebook.com/groups/carmatch", app().getNextStartedActivity().getDataString());
        Sugar.openInstagram("carmatch");
        idle();
        assertEquals("http://instagram.com/carmatch", app().getNextStartedActivity().getDataString());
        Sugar.sendFeedback();
        // Both calls run before one idle(): feedback starts a mail intent whose subject holds the
        // app name and version, and the in-app review flow is logged in the trace.
        Sugar.rateInApp();
        idle();
        Intent mail = app().getNextStartedActivity();
        assertEquals("mailto:feedback@studio.example", mail.getDataString());
        assertEquals("Car Match 1.0.3(103)", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(traced("review <- launchReviewFlow(MainActivity)"));
    }

    @Test
    public void chooserLeavesThisAppOutAndNothingOpensWithoutAnotherApp() {
        startApp();
        Sugar.rateApp();
        idle();
        // With no other app installed, rateApp starts no activity.
        assertNull(app().getNextStartedActivity());

        // This app's own package is installed as an https handler so the chooser has to leave it
        // out.
        installApp("com.parking.triple.match.car", Intent.ACTION_VIEW, "https", 1);
        installApp("com.android.chrome", Intent.ACTION_VIEW, "https", 0);
        installApp("org.mozilla.firefox", Intent.ACTION_VIEW, "https", 0);
        Sugar.openLink("https://carmatch.example/");
        idle();
        Intent chooser = app().getNextStartedActivity();
        // With several handlers, openLink starts a chooser: the first other app holds the main
        // intent, the rest go in EXTRA_INITIAL_INTENTS, and this package appears in neither.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("com.android.chrome", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
        Parcelable[] more = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, more.length);
        assertEquals("org.mozilla.firefox", ((Intent) more[0]).getPackage());
    }

    @Test
    public void shareSendsTextAndTheImage() throws Exception {
        MainActivity activity = startApp().get();
        File image = new File(activity.getCacheDir(), "shot.png");
        // An empty file is enough, because only the shared URI is checked.
        new FileOutputStream(image).close();
        Sugar.share(0, "Title", "Content", "Subtitle", image.getPath());
        idle();
        // The started activity wraps the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = app().getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Title, content and subtitle are joined with single spaces.
        assertEquals("Title Content Subtitle", send.getStringExtra(Intent.EXTRA_TEXT));
        // The image is shared through the app's FileProvider, under the cache path name.
        assertEquals("content://com.parking.triple.match.car.fileprovider/cache/shot.png", send.getParcelableExtra(Intent.EXTRA_STREAM).toString());
    }

    @Test
    public void filesAreReadCopiedAndSaved() throws Exception {
        MainActivity activity = startApp().get();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(activity.getFilesDir(), "levels.zip")))) {
            zip.putNextEntry(new ZipEntry("level1.json"));
            zip.write("{}".getBytes());
        }
        assertEquals("{}", new String(Sugar.readZipEntry("levels.zip", "level1.json")));
        // An empty entry name gives null rather than data.
        assertNull(Sugar.readZipEntry("levels.zip", ""));
        assertTrue(Sugar.copyAssetToCache("images/clock_font.png", "font.png"));
        assertTrue(new File(activity.getCacheDir(), "font.png").length() > 0);
        // A missing asset makes the copy return false.
        assertFalse(Sugar.copyAssetToCache("no_such.png", "x.png"));

        Sugar.saveImageToGallery(new File(activity.getCacheDir(), "font.png").getPath(), "CarMatch", "font.png");
        Sugar.saveImageToGallery(new File(activity.getCacheDir(), "none.png").getPath(), "CarMatch", "none.png");
        idle();
        assertTrue(traced("game <- onImageSaved(0)"));
        // A save reports 0 on success and 3 when the source file is missing.
        assertTrue(traced("game <- onImageSaved(3)"));

        // Registered under the MediaStore authority "media", this provider makes the gallery
        // insert give no row, so even an existing file reports 3.
        Robolectric.buildContentProvider(NoRowMediaStore.class).create("media");
        Trace.clear();
        Sugar.saveImageToGallery(new File(activity.getCacheDir(), "font.png").getPath(), "CarMatch", "font.png");
        idle();
        assertTrue(traced("game <- onImageSaved(3)"));
    }

    /** A MediaStore whose insert gives no row, as when its storage fails. */
    public static class NoRowMediaStore extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        /**
         * insert returns no URI; every other method gives an empty answer.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /**
     * Calls pickImage, takes the ACTION_PICK request it started, and answers with resultCode and a
     * FileProvider URI for cacheFile in the cache dir.
     */
    private static void pick(MainActivity activity, int resultCode, String cacheFile) {
        Sugar.pickImage();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, request.intent.getAction());
        Uri picked = FileProvider.getUriForFile(activity, "com.parking.triple.match.car.fileprovider", new File(activity.getCacheDir(), cacheFile));
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent().setData(picked));
        idle();
    }

    @Test
    public void pickedImageIsCopiedToTheWritablePathElseReportedEmpty() {
        MainActivity activity = startApp().get();
        Sugar.copyAssetToCache("images/clock_font.png", "font.png");
        Sugar.copyAssetToCache("images/clock_font.png", "font.txt");
        pick(activity, Activity.RESULT_OK, "font.png");
        File copy = new File(activity.getFilesDir(), "font.png");
        // A good pick is copied to the files dir under the same name, and its path is reported
        // with code 0.
        assertTrue(traced("game <- onImagePicked(" + copy.getPath() + ", 0)"));
        assertEquals(new File(activity.getCacheDir(), "font.png").length(), copy.length());

        Trace.clear();
        pick(activity, Activity.RESULT_CANCELED, "font.png");
        pick(activity, Activity.RESULT_OK, "font.txt");
        // Both the cancelled pick and the .txt file give the game an empty path and code 1.
        assertEquals(2, Trace.lines().stream().filter("game <- onImagePicked(, 1)"::equals).count());
    }

    @Test
    public void hapticsVibrateAndFeelThePress() {
        MainActivity activity = startApp().get();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        Sugar.vibrate();
        // vibrate() lasts 250 ms, and vibrateOneShot takes its first argument as the duration, 100
        // ms here.
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
        Sugar.vibrateOneShot(100, 50);
        assertEquals(100, shadowOf(vibrator).getMilliseconds());
        Sugar.performHapticFeedback();
        // Haptic feedback is performed on the activity's frame layout as LONG_PRESS.
        assertEquals(HapticFeedbackConstants.LONG_PRESS, shadowOf(activity.getFrameLayout()).lastHapticFeedbackPerformed());
    }

    @Test
    public void signInAnswersTheGame() {
        MainActivity activity = startApp().get();
        Sugar.signInGoogle();
        idle();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "42").putExtra("displayName", "Ann").putExtra("email", "ann@example.com"));
        Sugar.signOutGoogle();
        Sugar.signInFacebook();
        idle();
        // The sign-in result's id, displayName and email reach the game with an empty fourth
        // field.
        assertTrue(traced("game <- onGoogleSignInRsp(42, Ann, ann@example.com, )"));
        assertTrue(traced("google sign-in <- signOut()"));
        // Facebook sign-in answers the game with four empty fields.
        assertTrue(traced("game <- onFacebookSignInRsp(, , , )"));
    }

    @Test
    public void iapCallsAnswerAsTheBridgeSaysAndExitFinishes() {
        MainActivity activity = startApp().get();
        Sugar.pay("coins_100");
        Sugar.restorePurchase();
        Sugar.exit();
        idle();
        // With IAP disabled, pay answers false with code -1 and payment_invalid, restore still
        // reports finished, and exit finishes the activity.
        assertTrue(traced("game <- onPayResult(coins_100, false, -1, payment_invalid)"));
        assertTrue(traced("game <- onIapRestoreFinish()"));
        assertTrue(activity.isFinishing());
    }
}
