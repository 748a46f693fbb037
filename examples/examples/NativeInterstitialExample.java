/*
 * Creates the native-interstitial adapter through reflection and initializes it. It loads and
 * shows an ad with ui_style 3 in the custom parameters, and a proxy prints every listener call.
 * Robolectric records the activity the show starts but does not run it, so run builds that
 * activity from the recorded intent. It checks a view's visibility before and after 5 s of looper
 * time, clicks that view, reports whether the screen is finishing, and destroys the adapter last.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.ApplovinNativeInterstitialActivity;
import com.applovin.sdk.AppLovinSdk;
import com.union.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.Arrays;

/**
 * MAX's part for the native-interstitial adapter: creates it by class name, initializes it, loads
 * an ad with the custom parameter ui_style 3, shows it, and taps the close button once it appears.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialExample {
    public static void main(String[] args) {
        Launch.run(NativeInterstitialExample.class);
    }

    @Test
    public void run() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Needs a public constructor that takes AppLovinSdk; the SDK instance passed in is looked
        // up from the activity.
        MaxAdapter adapter = (MaxAdapter) Class.forName("com.applovin.mediation.adapters.ApplovinNativeInterstitialAdapter")
                .getConstructor(AppLovinSdk.class).newInstance(AppLovinSdk.getInstance(activity));
        adapter.initialize(new MaxAdapterInitializationParameters() {
        }, activity, (status, message) -> System.out.println("initialize: " + status));

        MaxInterstitialAdapterListener listener = (MaxInterstitialAdapterListener) Proxy.newProxyInstance(
                MaxInterstitialAdapterListener.class.getClassLoader(), new Class<?>[]{MaxInterstitialAdapterListener.class},
                (proxy, method, args) -> {
                    // Reflection passes null args for a method with no parameters, and such calls
                    // print as ().
                    System.out.println("listener <- " + method.getName() + (args == null ? "()" : Arrays.toString(args)));
                    return null;
                });
        Bundle custom = new Bundle();
        custom.putInt("ui_style", 3);
        MaxAdapterResponseParameters parameters = new MaxAdapterResponseParameters("native_inter_unit", custom, true);
        ((MaxInterstitialAdapter) adapter).loadInterstitialAd(parameters, activity, listener);
        // Lets the load's posted work finish before the show.
        shadowOf(Looper.getMainLooper()).idle();

        ((MaxInterstitialAdapter) adapter).showInterstitialAd(parameters, activity, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the intent that the show started. The call returns null when none was recorded,
        // and getComponent then throws.
        Intent started = shadowOf(activity).getNextStartedActivity();
        System.out.println("started " + started.getComponent().getClassName());
        // Built with the recorded intent, so the screen sees whatever extras the adapter put on
        // it.
        Activity shown = Robolectric.buildActivity(ApplovinNativeInterstitialActivity.class, started).setup().get();
        View close = shown.findViewById(R.id.c);
        System.out.println("close button shown: " + close.isShown());
        // Moves the looper clock 5 s and runs any delayed posts due in that time; visibility is
        // then read again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        System.out.println("after 5 s, close button shown: " + close.isShown());
        close.performClick();
        // isFinishing reports whether finish() has been called on the screen, such as by the
        // click.
        System.out.println("ad screen finishing: " + shown.isFinishing());
        adapter.onDestroy();
    }
}
