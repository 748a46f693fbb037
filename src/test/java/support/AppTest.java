package support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velreza.carmatch.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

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
            {"ad.revenue.ConsentManager2", "instance", null},
            {"ad.revenue.AmazonBidder", "initialized", false},
            {"com.google.android.gms.ads.MobileAds", "status", null},
            {"com.teltano.ad.OpenAd", "currentAd", null},
            {"com.teltano.iap.GooglePayV2", "instance", null},
            {"com.teltano.sugar.SugarActivity", "instance", null},
            {"com.teltano.sugar.SugarActivity", "permissionIdle", true},
    };

    @Before
    public void startAsNewProcess() throws Exception {
        Trace.clear();
        for (Object[] state : PROCESS_STATE) {
            Field field = Class.forName((String) state[0]).getDeclaredField((String) state[1]);
            field.setAccessible(true);
            field.set(null, state[2]);
        }
        Object consentManager = Class.forName("ad.revenue.ConsentManager").getField("INSTANCE").get(null);
        Field tool = consentManager.getClass().getDeclaredField("consentTool");
        tool.setAccessible(true);
        tool.set(consentManager, null);
    }

    /** Starts the app as the launcher does (create, start, resume) and runs what it posted. */
    protected static ActivityController<MainActivity> startApp() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
