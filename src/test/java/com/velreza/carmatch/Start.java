/*
 * Drives the app under Robolectric as a console. main turns key=value arguments into system
 * properties and hands the class to Launch.run; run then prepares the simulated device, builds
 * MainActivity and reads standard input line by line. tokens splits each line and handle
 * dispatches it, either to a host action or, through call, to a static bridge method found by
 * reflection; any failure is printed and the loop goes on. After each line idleAndReport lets a
 * second pass, fires due alarms and runs the app's own started services. It then prints only what
 * is new, comparing against the last* fields, notificationsSeen and lastScreen, which only the
 * report methods update.
 */
package com.velreza.carmatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.firebase.messaging.RemoteMessage;
import com.welsalin.push.MessageService;

import examples.Launch;
import support.AppTest;

/**
 * The app's start: launches MainActivity under Robolectric, then reads the native game's calls
 * from standard input, one a line ("Sugar.getVersion", "SugarAds.showAd 0 level_end", ...), and
 * prints each return value and what the app did (also the views shown over the game), a second later. Arguments "key=value" set system properties
 * first (e.g. remote_config.ad_md_style=1; qualifiers=de-rDE sets the device's configuration and
 * locale). Host actions: ":advance SECONDS" lets time pass,
 * ":background" and ":foreground" move the app out of and back into view, ":click TEXT" clicks the
 * view showing TEXT in the latest dialog, ":result OK|CANCELED [data=URI] [key=value...]" answers the
 * activity the app started for a result, ":allow" and ":deny" answer its permission request,
 * ":install PACKAGE ACTION SCHEME" adds an app, ":push key=value..." delivers an FCM message (its
 * bundle keys), ":tap" taps the latest notification. In arguments, $FILES and $CACHE stand for the app's
 * files and cache directories. Due alarms fire, and the app's services they
 * start run, as the system would.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * call matches a target's class part against the end of each name here, after a dot, so
     * "Sugar.getVersion" picks the first entry and not "SugarAds", whose name ends in ".SugarAds".
     */
    private static final String[] BRIDGES = {"com.teltano.sugar.Sugar", "com.teltano.ad.SugarAds", "com.teltano.iap.GooglePayV2"};
    /**
     * Set in run before the first report; every host action and every report reads the activity
     * through it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Keyed by identity, so each posted Notification object is printed once, in the first report
     * after it appears.
     */
    private final Set<Notification> notificationsSeen = Collections.newSetFromMap(new IdentityHashMap<>());
    /**
     * These fields hold what the previous report saw, so idleAndReport prints a line only on
     * change; all start empty (lastHaptic at -1), so the first report prints whatever is already
     * present.
     */
    private Dialog lastDialog;
    private CharSequence lastToast;
    private ClipData lastClip;
    private Object lastVibration;
    private int lastHaptic = -1;
    private boolean finishing;
    /** The device's other apps: package, action, data scheme (or MIME type, with a slash). */
    private static final String[][] DEVICE_APPS = {
            {"com.android.chrome", Intent.ACTION_VIEW, "https"}, {"com.android.chrome", Intent.ACTION_VIEW, "http"},
            {"com.google.android.gm", Intent.ACTION_SENDTO, "mailto"}, {"com.android.vending", Intent.ACTION_VIEW, "market"},
            {"com.android.settings", Settings.ACTION_APPLICATION_DETAILS_SETTINGS, "package"},
            {"com.google.android.apps.photos", Intent.ACTION_PICK, "image/*"},
            {"com.google.android.gms", "com.google.android.gms.auth.GOOGLE_SIGN_IN", null},
            {"android", Intent.ACTION_CHOOSER, null},
            {"org.robolectric.permissioncontroller", PackageManager.ACTION_REQUEST_PERMISSIONS, null},
    };
    /**
     * Starts as the text reportScreen builds when nothing covers the game, so the first report
     * stays silent for a bare game screen.
     */
    private String lastScreen = "the game only";

    /**
     * Each argument with an '=' after its first character becomes a property, split at the first
     * '=', so "a=b=c" sets a to "b=c"; other arguments are skipped. This happens before Launch.run
     * so run can read "qualifiers".
     */
    public static void main(String[] args) {
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) System.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
        }
        Launch.run(Start.class);
    }

    @Test
    public void run() throws Exception {
        // Set before any activity exists, so MainActivity gets this configuration and locale from
        // its first onCreate.
        if (System.getProperty("qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        // Registered before the activity is built, so intents fired during its start-up can
        // already resolve.
        for (String[] app : DEVICE_APPS) AppTest.installApp(app[0], app[1], app[2], 0);
        // With this on, starting an activity that no installed app handles throws, so the line
        // prints an error instead of seeming to succeed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // Gives StatFs the host disk's figures in blocks, e.g. 1,000,000,000 free bytes at
        // 4096-byte blocks become 244140 blocks.
        java.io.File storage = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        // setup() takes the activity through create, start, postCreate, resume and visible, so its
        // views are attached before the first report.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("started " + controller.get().getLocalClassName() + " (task root: " + controller.get().isTaskRoot() + ")");
        idleAndReport();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        // Reads until end of input; blank lines and lines starting with "#" are neither echoed nor
        // followed by a report.
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                handle(tokens(line));
            } catch (Throwable t) {
                // Reflective calls wrap the callee's exception in an InvocationTargetException, so
                // taking one cause prints, e.g., the bridge's IllegalStateException instead of the
                // wrapper.
                Throwable cause = t.getCause() != null ? t.getCause() : t;
                System.out.println("error: " + cause);
            }
            // Runs after errors too, so work posted before a failure still runs and is reported.
            idleAndReport();
        }
    }

    /**
     * A trimmed non-empty line always yields at least one token, so words.get(0) exists; args is a
     * view of the rest.
     */
    private void handle(List<String> words) throws Exception {
        String head = words.get(0);
        List<String> args = words.subList(1, words.size());
        switch (head) {
            case ":advance":
                // Runs main-looper tasks due within the given seconds; the report that follows
                // adds one more, so ":advance 30" puts the clock 31 s ahead before alarms are
                // checked.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(args.get(0))));
                return;
            case ":background":
                // Pause then stop is the order in which an activity leaves view; :foreground
                // reverses it, restart passing through onRestart and onStart before resume.
                controller.pause().stop();
                return;
            case ":foreground":
                controller.restart().resume();
                return;
            case ":click":
                // Searches the latest dialog's whole view tree, so ":click Not now" and ':click
                // "Not now"' both match a view showing "Not now".
                if (!click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), String.join(" ", args))) throw new IllegalArgumentException("no view shows " + args);
                return;
            case ":result": {
                // Takes one pending for-result start and drains the rest, so a later :result
                // answers only starts made after this one; with none pending, last is null and an
                // error prints.
                ShadowActivity activity = shadowOf(controller.get());
                ShadowActivity.IntentForResult last = activity.getNextStartedActivityForResult();
                while (activity.getNextStartedActivityForResult() != null) ;
                Intent data = new Intent();
                // After the status word, "data=URI" sets the result's data and any other key=value
                // becomes a String extra split at the first '='; every such argument needs an '='.
                for (String arg : args.subList(1, args.size())) {
                    String[] kv = arg.split("=", 2);
                    if (kv[0].equals("data")) data.setData(Uri.parse(kv[1])); else data.putExtra(kv[0], kv[1]);
                }
                // Only the exact word "OK" gives RESULT_OK, so "ok" or "FAILED" answer
                // RESULT_CANCELED; receiveResult matches the request code recorded for that
                // intent.
                activity.receiveResult(last.intent, args.get(0).equals("OK") ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
                return;
            }
            case ":allow":
            case ":deny": {
                AppTest.answerPermissions(controller.get(), head.equals(":allow"));
                return;
            }
            case ":install":
                // A dotless action gets the standard prefix, so ":install some.app VIEW https"
                // registers android.intent.action.VIEW, while a dotted action is kept as given.
                AppTest.installApp(args.get(0), args.get(1).contains(".") ? args.get(1) : "android.intent.action." + args.get(1), args.get(2), 0);
                return;
            case ":push": {
                Bundle message = new Bundle();
                // Each key=value becomes a string entry split at the first '='; gcm.n.* keys make
                // it a notification message, as MessageServiceTest shows.
                for (String arg : args) message.putString(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
                // A new service instance takes each push, and onMessageReceived runs directly on
                // the test thread, so what it posts shows in the following report.
                Robolectric.buildService(MessageService.class).create().get().onMessageReceived(new RemoteMessage(message));
                return;
            }
            case ":tap": {
                NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
                // The last list entry counts as the latest notification; its saved Intent reaches
                // the running activity through newIntent rather than starting a new one.
                List<Notification> posted = shadowOf(nm).getAllNotifications();
                controller.newIntent(shadowOf(posted.get(posted.size() - 1).contentIntent).getSavedIntent());
                return;
            }
            default:
                call(head, args);
        }
    }

    private void call(String target, List<String> args) throws Exception {
        // Splits at the last dot, so "SugarAds.showAd" gives class "SugarAds" and method "showAd";
        // a word with no dot, like an unknown ":foo", fails here and prints as an error.
        int dot = target.lastIndexOf('.');
        String className = target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        for (String bridge : BRIDGES) {
            if (!bridge.endsWith("." + className)) continue;
            // getMethods returns methods in no fixed order, so when several overloads accept the
            // same words, the one invoked is not fixed.
            for (Method m : Class.forName(bridge).getMethods()) {
                if (!Modifier.isStatic(m.getModifiers()) || !m.getName().equals(methodName)) continue;
                Class<?>[] types = m.getParameterTypes();
                // Activity parameters get the running activity, so only the others count: a method
                // taking (Activity, int, String) is called with "0 level_end".
                long given = Arrays.stream(types).filter(t -> !Activity.class.isAssignableFrom(t)).count();
                if (given != args.size()) continue;
                Object[] values = new Object[types.length];
                try {
                    for (int i = 0, a = 0; i < types.length; i++) {
                        // a counts the words used, apart from i, so an Activity position consumes
                        // none.
                        values[i] = Activity.class.isAssignableFrom(types[i]) ? controller.get() : convert(types[i], args.get(a++));
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
                Object result = m.invoke(null, values);
                // Void methods print nothing; other methods print "=> " with describe, so a null
                // result shows "=> null".
                if (m.getReturnType() != void.class) System.out.println("=> " + describe(result));
                return;
            }
            // Reached once every method of the first bridge with a matching name is rejected;
            // later bridges are not tried.
            throw new NoSuchMethodException(target + " with " + args.size() + " argument(s)");
        }
        throw new ClassNotFoundException(className);
    }

    private static Object convert(Class<?> type, String value) {
        // parseBoolean never fails, so any word fits a boolean, and only "true" in any letter case
        // is true.
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == double.class) return Double.parseDouble(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        // Other types receive the text: "null" becomes null, and "$FILES/save.json" becomes the
        // files directory path followed by "/save.json".
        return "null".equals(value) ? null : value.replace("$FILES", RuntimeEnvironment.getApplication().getFilesDir().getPath())
                .replace("$CACHE", RuntimeEnvironment.getApplication().getCacheDir().getPath());
    }

    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        // A double-quoted run becomes one token without its quotes, spaces kept, so
        // 'SugarAds.showAd 0 "level end"' gives three tokens, the last "level end"; an unmatched
        // quote stays inside its word, and there are no escapes.
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) out.add(m.group(1) != null ? m.group(1) : m.group(2));
        return out;
    }

    /** Lets one second pass after each call, as it would between the game's calls. */
    private void idleAndReport() {
        // Idles first, so tasks the call posted for the coming second run before their effects are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Alarms fire after the idle and before the queues are drained, so activities or services
        // an alarm starts appear in this same report.
        ShadowAlarmManager alarms = shadowOf(controller.get().getSystemService(AlarmManager.class));
        // RTC_WAKEUP (0) and RTC (1) alarms compare with wall-clock time, the elapsed types with
        // elapsedRealtime; the loop stops once the alarm peek returns is not yet due.
        for (ShadowAlarmManager.ScheduledAlarm a; (a = alarms.peekNextScheduledAlarm()) != null
                && a.getTriggerAtMs() <= (a.getType() <= AlarmManager.RTC ? ShadowSystem.currentTimeMillis() : SystemClock.elapsedRealtime()); ) {
            alarms.fireAlarm(a);
        }
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            System.out.println("started activity: " + describe(i));
        }
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            System.out.println("started service: " + describe(i));
            // Only services in the app's own package are built with their intent and given
            // onStartCommand with flags 0 and start id 1; others are just printed.
            if (i.getComponent() != null && i.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                try {
                    Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(android.app.Service.class), i).create().startCommand(0, 1);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        for (Notification n : posted) {
            if (!notificationsSeen.add(n)) continue;
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " (channel " + n.getChannelId() + ")");
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog prints once, when it is the latest, new and showing; an AlertDialog's message
        // is preferred, otherwise all texts in its window joined by " | ".
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
            System.out.println("dialog: " + (message != null ? message : texts(dialog.getWindow().getDecorView())));
        }
        ClipData clip = ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        // Prints when the primary clip object changes, showing only its first item's text.
        if (clip != null && clip != lastClip) System.out.println("clipboard: " + clip.getItemAt(0).getText());
        lastClip = clip;
        Vibrator vibrator = RuntimeEnvironment.getApplication().getSystemService(Vibrator.class);
        // A new attributes object from the last vibration marks a new vibration; the length
        // printed is the shadow's recorded milliseconds.
        Object vibration = shadowOf(vibrator).getVibrationAttributesFromLastVibration();
        if (vibration != null && vibration != lastVibration) System.out.println("vibrated: " + shadowOf(vibrator).getMilliseconds() + " ms");
        lastVibration = vibration;
        // Only feedback performed on the activity's frame layout is seen.
        int haptic = shadowOf(controller.get().getFrameLayout()).lastHapticFeedbackPerformed();
        if (haptic != lastHaptic) System.out.println("haptic feedback: " + haptic);
        lastHaptic = haptic;
        // Printed once, on the change to finishing.
        if (controller.get().isFinishing() && !finishing) System.out.println("activity finishing");
        finishing = controller.get().isFinishing();
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("toast: " + toast);
        }
        reportScreen();
    }

    /** The views shown over the game in the activity's frame (banners, overlays), when they change. */
    private void reportScreen() {
        // Only direct children of the frame count, excluding the GL surface, and only when shown
        // and holding text; a banner "Remove ads" laid out at 1080 by 150 gives "Remove ads
        // (1080x150 px)".
        ViewGroup frame = controller.get().getFrameLayout();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View view = frame.getChildAt(i);
            String text = texts(view);
            if (view != controller.get().getGLSurfaceView() && view.isShown() && !text.isEmpty()) {
                shown.add(text + " (" + view.getWidth() + "x" + view.getHeight() + " px)");
            }
        }
        String screen = shown.isEmpty() ? "the game only" : String.join(", ", shown);
        // Printed only on change, so returning to a bare game prints "the game only" once.
        if (!screen.equals(lastScreen)) System.out.println("screen: " + screen);
        lastScreen = screen;
    }

    private static String texts(View view) {
        // A TextView, such as a Button, gives its text as is, even when empty.
        if (view instanceof TextView) return String.valueOf(((TextView) view).getText());
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Depth first, joining non-empty texts with " | " whatever their visibility:
                // "Title" beside a group holding "OK" and "Cancel" gives "Title | OK | Cancel".
                String t = texts(group.getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }

    private static boolean click(View view, String text) {
        // Whole-text, case-sensitive match; the first match in depth-first order is clicked and
        // its listener runs at once, so later matches are never clicked.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            view.performClick();
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (click(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private static String describe(Object value) {
        if (value instanceof Intent) {
            Intent intent = (Intent) value;
            // A chooser carries its wrapped intent in EXTRA_INTENT, and a share's EXTRA_STREAM
            // inside that is printed too, showing both target and file.
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            Object stream = inner != null ? inner.getParcelableExtra(Intent.EXTRA_STREAM) : null;
            return intent.toUri(0) + (inner != null ? " chooser for " + inner.toUri(0) : "") + (stream != null ? " stream " + stream : "");
        }
        // Object arrays print their elements, a byte array only its length, e.g. "512 bytes", and
        // anything else, null included, goes through String.valueOf.
        if (value instanceof Object[]) return Arrays.toString((Object[]) value);
        if (value instanceof byte[]) return ((byte[]) value).length + " bytes";
        return String.valueOf(value);
    }
}
