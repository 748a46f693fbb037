/*
 * Drives a ScarAdapter from a Robolectric test. It builds an activity and passes placement names
 * and a printing SignalsListener to the adapter. It then makes further calls with ScarAdInfo
 * objects and query strings, and each ad call gets a listener labelled with its placement. After
 * each group of calls, idle() runs what the main looper has queued, so callbacks posted by those
 * calls print before the next calls are made.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.unity3d.scar.adapter.common.h_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import scarad.ScarAdInfo;
import signals.SignalsListener;
import unity.scar.ScarAdapter;

/**
 * Unity Ads' part for the SCAR adapter: collects signals for an interstitial and a rewarded
 * placement, loads and shows both, then loads a placement that has no signals.
 */
@RunWith(RobolectricTestRunner.class)
public class ScarAdapterExample {
    public static void main(String[] args) {
        // main passes the class to Launch.run instead of calling run() itself, since run() needs
        // the Robolectric environment that the runner annotation sets up.
        Launch.run(ScarAdapterExample.class);
    }

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The lambda prints every error the adapter reports to it.
        ScarAdapter adapter = new ScarAdapter(error -> System.out.println("error: " + error));
        adapter.a(activity, new String[]{"video", "rewardedVideo"}, new String[]{"interstitial", "rewarded"},
                new SignalsListener() {
                    @Override
                    public void onSignalsCollected(String signals) {
                        System.out.println("signals: " + signals);
                    }

                    @Override
                    public void onSignalsCollectionFailed(String errorMessage) {
                        System.out.println("signals failed: " + errorMessage);
                    }
                });
        idle();
        adapter.d(activity, new ScarAdInfo("video", "ca-app-pub-unit/inter"), listener("video"));
        adapter.e(activity, new ScarAdInfo("rewardedVideo", "ca-app-pub-unit/rewarded"), listener("rewardedVideo"));
        idle();
        adapter.c(activity, "query-1", "video");
        idle();
        adapter.c(activity, "query-2", "rewardedVideo");
        idle();
        adapter.c(activity, "query-3", "interstitial");
        // "banner" is in neither array passed in the first call, unlike every placement used
        // before it.
        adapter.d(activity, new ScarAdInfo("banner", "ca-app-pub-unit/other"), listener("banner"));
        idle();
    }

    /**
     * There is one listener per placement: each callback prints the placement with the event, so
     * interleaved output still shows which ad the event came from.
     */
    private static h_2 listener(String placement) {
        return new h_2() {
            @Override
            public void onAdLoaded() {
                System.out.println(placement + ": loaded");
            }

            @Override
            public void onAdOpened() {
                System.out.println(placement + ": opened");
            }

            @Override
            public void onAdClosed() {
                System.out.println(placement + ": closed");
            }

            @Override
            public void onUserEarnedReward() {
                System.out.println(placement + ": rewarded");
            }
        };
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
