package com.velreza.carmatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import examples.Launch;

/**
 * The app's start: launches MainActivity under Robolectric, then reads the native game's calls
 * from standard input, one a line ("Sugar.getVersion", "SugarAds.showAd 0 level_end", ...), and
 * prints each return value and what the app did (also the views shown over the game), a second later. Arguments "key=value" set system properties
 * first (e.g. remote_config.ad_md_style=1; qualifiers=de-rDE sets the device's configuration and
 * locale). Host actions: ":advance SECONDS" lets time pass,
 * ":background" and ":foreground" move the app out of and back into view, ":click TEXT" clicks the
 * view showing TEXT in the latest dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    private static final String[] BRIDGES = {"com.teltano.sugar.Sugar", "com.teltano.ad.SugarAds", "com.teltano.iap.GooglePayV2"};
    private ActivityController<MainActivity> controller;
    private int notificationsSeen;
    private Dialog lastDialog;
    private CharSequence lastToast;
    private String lastScreen = "the game only";

    public static void main(String[] args) {
        for (String arg : args) {
            int eq = arg.indexOf('=');
            if (eq > 0) System.setProperty(arg.substring(0, eq), arg.substring(eq + 1));
        }
        Launch.run(Start.class);
    }

    @Test
    public void run() throws Exception {
        if (System.getProperty("qualifiers") != null) RuntimeEnvironment.setQualifiers(System.getProperty("qualifiers"));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        System.out.println("started " + controller.get().getLocalClassName() + " (task root: " + controller.get().isTaskRoot() + ")");
        idleAndReport();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            try {
                handle(tokens(line));
            } catch (Throwable t) {
                Throwable cause = t.getCause() != null ? t.getCause() : t;
                System.out.println("error: " + cause);
            }
            idleAndReport();
        }
    }

    private void handle(List<String> words) throws Exception {
        String head = words.get(0);
        List<String> args = words.subList(1, words.size());
        switch (head) {
            case ":advance":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.parseLong(args.get(0))));
                return;
            case ":background":
                controller.pause().stop();
                return;
            case ":foreground":
                controller.restart().resume();
                return;
            case ":click":
                if (!click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), String.join(" ", args))) throw new IllegalArgumentException("no view shows " + args);
                return;
            default:
                call(head, args);
        }
    }

    private void call(String target, List<String> args) throws Exception {
        int dot = target.lastIndexOf('.');
        String className = target.substring(0, dot);
        String methodName = target.substring(dot + 1);
        for (String bridge : BRIDGES) {
            if (!bridge.endsWith("." + className)) continue;
            for (Method m : Class.forName(bridge).getMethods()) {
                if (!Modifier.isStatic(m.getModifiers()) || !m.getName().equals(methodName)) continue;
                Class<?>[] types = m.getParameterTypes();
                long given = Arrays.stream(types).filter(t -> !Activity.class.isAssignableFrom(t)).count();
                if (given != args.size()) continue;
                Object[] values = new Object[types.length];
                for (int i = 0, a = 0; i < types.length; i++) {
                    values[i] = Activity.class.isAssignableFrom(types[i]) ? controller.get() : convert(types[i], args.get(a++));
                }
                Object result = m.invoke(null, values);
                if (m.getReturnType() != void.class) System.out.println("=> " + describe(result));
                return;
            }
            throw new NoSuchMethodException(target + " with " + args.size() + " argument(s)");
        }
        throw new ClassNotFoundException(className);
    }

    private static Object convert(Class<?> type, String value) {
        if (type == int.class) return Integer.parseInt(value);
        if (type == long.class) return Long.parseLong(value);
        if (type == float.class) return Float.parseFloat(value);
        if (type == double.class) return Double.parseDouble(value);
        if (type == boolean.class) return Boolean.parseBoolean(value);
        return "null".equals(value) ? null : value;
    }

    private static List<String> tokens(String line) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile("\"([^\"]*)\"|(\\S+)").matcher(line);
        while (m.find()) out.add(m.group(1) != null ? m.group(1) : m.group(2));
        return out;
    }

    /** Lets one second pass after each call, as it would between the game's calls. */
    private void idleAndReport() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent i; (i = app.getNextStartedActivity()) != null; ) {
            System.out.println("started activity: " + describe(i));
        }
        for (Intent i; (i = app.getNextStartedService()) != null; ) {
            System.out.println("started service: " + describe(i));
        }
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        for (int i = notificationsSeen; i < posted.size(); i++) {
            Notification n = posted.get(i);
            System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " / " + n.extras.getCharSequence(Notification.EXTRA_TEXT) + " (channel " + n.getChannelId() + ")");
        }
        notificationsSeen = posted.size();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog != lastDialog && dialog.isShowing()) {
            lastDialog = dialog;
            CharSequence message = dialog instanceof AlertDialog ? shadowOf((AlertDialog) dialog).getMessage() : null;
            System.out.println("dialog: " + (message != null ? message : texts(dialog.getWindow().getDecorView())));
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && toast != lastToast) {
            lastToast = toast;
            System.out.println("toast: " + toast);
        }
        reportScreen();
    }

    /** The views shown over the game in the activity's frame (banners, overlays), when they change. */
    private void reportScreen() {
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
        if (!screen.equals(lastScreen)) System.out.println("screen: " + screen);
        lastScreen = screen;
    }

    private static String texts(View view) {
        if (view instanceof TextView) return String.valueOf(((TextView) view).getText());
        StringBuilder sb = new StringBuilder();
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String t = texts(group.getChildAt(i));
                if (!t.isEmpty()) sb.append(sb.length() > 0 ? " | " : "").append(t);
            }
        }
        return sb.toString();
    }

    private static boolean click(View view, String text) {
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
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return intent.toUri(0) + (inner != null ? " chooser for " + inner.toUri(0) : "");
        }
        if (value instanceof Object[]) return Arrays.toString((Object[]) value);
        return String.valueOf(value);
    }
}
