/*
 * Drives the adapter from a test activity and records what comes back. Listener callbacks are
 * stored as strings in events, and objects passed to the adapter's error callback go into errors.
 * After each adapter call the main looper is run so that posted results arrive before the
 * assertions. One test follows collected signals through to the ad callbacks in order with no
 * errors. The other checks that failing calls show up as coded errors and a failure message.
 */
package unity.scar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.unity3d.scar.adapter.common.b_2;
import com.unity3d.scar.adapter.common.c_2;
import com.unity3d.scar.adapter.common.h_2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import scarad.ScarAdInfo;
import signals.SignalsListener;

@RunWith(RobolectricTestRunner.class)
public class ScarAdapterTest {
    /**
     * Shared log, in arrival order, of signal strings, failure messages and ad callback names.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Receives each error object the adapter passes to the callback given at construction.
     */
    private final List<b_2> errors = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final ScarAdapter adapter = new ScarAdapter(errors::add);
    private final SignalsListener signals = new SignalsListener() {
        @Override
        public void onSignalsCollected(String signals) {
            events.add(signals);
        }

        @Override
        public void onSignalsCollectionFailed(String errorMessage) {
            // The prefix tells a failure apart from a collected signals string in the same list.
            events.add("failed: " + errorMessage);
        }
    };
    private final h_2 listener = new h_2() {
        @Override
        public void onAdLoaded() {
            events.add("loaded");
        }

        @Override
        public void onAdOpened() {
            events.add("opened");
        }

        @Override
        public void onAdClosed() {
            events.add("closed");
        }

        @Override
        public void onUserEarnedReward() {
            events.add("rewarded");
        }
    };

    /**
     * Runs pending main looper tasks so that posted callbacks are delivered before events is read.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void signalsLetAPlacementLoadAndShow() throws Exception {
        adapter.a(activity, new String[]{"video", "rewardedVideo"}, new String[]{"interstitial", "rewarded"}, signals);
        idle();
        // The signals string is removed from the list so the later comparison sees only ad
        // callbacks; it parses as JSON keyed by the first array's names.
        JSONObject collected = new JSONObject(events.remove(0));
        // Each value starts with the entry in the same position of the second array plus a dash:
        // "video" starts "interstitial-" and "rewardedVideo" starts "rewarded-".
        assertTrue(collected.getString("video").startsWith("interstitial-"));
        assertTrue(collected.getString("rewardedVideo").startsWith("rewarded-"));

        adapter.e(activity, new ScarAdInfo("rewardedVideo", "unit/rewarded"), listener);
        idle();
        adapter.c(activity, "query", "rewardedVideo");
        idle();
        // After the removal only these four callbacks remain, in this order.
        assertEquals(List.of("loaded", "opened", "rewarded", "closed"), events);
        assertEquals(List.of(), errors);
    }

    @Test
    public void failuresAreReportedAsErrors() {
        adapter.d(activity, new ScarAdInfo("video", "unit/inter"), listener);
        idle();
        adapter.c(activity, "query", "video");
        // With no active network info, the later call reports "Network error" through
        // onSignalsCollectionFailed.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        adapter.b(activity, signals);
        idle();
        // Errors are checked by position: QUERY_NOT_FOUND_ERROR first, then NO_AD_ERROR.
        assertEquals(c_2.QUERY_NOT_FOUND_ERROR, errors.get(0).getCode());
        assertEquals(c_2.NO_AD_ERROR, errors.get(1).getCode());
        assertEquals("GMA", errors.get(1).getDomain());
        // No ad callback was recorded, only the one failure message.
        assertEquals(List.of("failed: Network error"), events);
    }
}
