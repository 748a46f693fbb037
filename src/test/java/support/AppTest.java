package support;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.velreza.carmatch.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;

import standin.Trace;

/**
 * Base of the app's tests. Robolectric runs many tests in one class loader, so the process-wide
 * singletons the app keeps are cleared before each test, as a new process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Class and static field of each process-wide singleton or flag, with its value at start. */
    private static final Object[][] PROCESS_STATE = {
            {"sdk.AdConfig", "instance", null},
            {"ad.revenue.ConsentConfig", "instance", null},
            {"ad.revenue.PrivacyConfig", "instance", null},
            {"ad.revenue.UserLevel", "instance", null},
            {"ad.revenue.SdkNotifier", "instance", null},
            {"ad.revenue.EventReporter", "instance", null},
            {"ad.revenue.CustomConsentManager", "instance", null},
            {"ad.revenue.AmazonBidder", "initialized", false},
            {"com.google.android.gms.ads.MobileAds", "status", null},
            {"com.teltano.ad.OpenAd", "currentAd", null},
            {"com.teltano.iap.GooglePayV2", "instance", null},
            {"com.teltano.sugar.SugarActivity", "instance", null},
            {"com.teltano.sugar.SugarActivity", "permissionIdle", true},
    };

    @Before
    public void startAsNewProcess() throws Exception {
        // Clears the trace so entries left by earlier tests do not show up in this one.
        Trace.clear();
        for (Object[] state : PROCESS_STATE) {
            // getDeclaredField finds only fields declared on that exact class; a renamed field
            // throws here and fails every test rather than leaving stale state behind.
            Field field = Class.forName((String) state[0]).getDeclaredField((String) state[1]);
            field.setAccessible(true);
            // The receiver is null because all listed fields are static.
            field.set(null, state[2]);
        }
        // The ConsentManager instance itself is kept, and only its consentTool field is reset.
        Object consentManager = Class.forName("ad.revenue.ConsentManager").getField("INSTANCE").get(null);
        Field tool = consentManager.getClass().getDeclaredField("consentTool");
        tool.setAccessible(true);
        tool.set(consentManager, null);
    }

    /** Starts the app as the launcher does (create, start, resume) and runs what it posted. */
    protected static ActivityController<MainActivity> startApp() {
        // setup runs create, start and resume; the idle that follows runs what those callbacks
        // posted.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    protected static void idle() {
        // The main looper is paused under Robolectric, so posted work runs only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user answers the activity's latest permission request: all granted, or all denied. */
    public static void answerPermissions(Activity activity, boolean granted) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result per requested permission, in the same order.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Also granting the permissions in the app keeps later permission checks consistent with
        // the answer delivered.
        if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        Intent answer = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // The "@android:requestPermissions:" who-string is what Activity routes to
        // onRequestPermissionsResult.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
    }

    /** Installs an app whose activity handles the action for the data scheme (or MIME type, with a slash). */
    public static void installApp(String pkg, String action, String data, int priority) {
        ComponentName activity = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(action);
        // Implicit activity intents resolve only to filters with CATEGORY_DEFAULT.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.setPriority(priority);
        try {
            // A slash marks a MIME type; a null data adds neither, so the filter matches only
            // intents without data.
            if (data != null && data.contains("/")) filter.addDataType(data);
            else if (data != null) filter.addDataScheme(data);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // A malformed MIME type is rethrown unchecked, so callers need no try block.
            throw new IllegalArgumentException(e);
        }
        // The activity is registered only once, so calling this again for the same package adds a
        // further filter to it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(activity, filter);
    }
}
