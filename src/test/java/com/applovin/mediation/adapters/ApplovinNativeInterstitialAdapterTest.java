/*
 * Drives ApplovinNativeInterstitialAdapter through the MAX adapter calls: initialization and
 * signal collection, loading with each ui_style, showing through
 * ApplovinNativeInterstitialActivity, and a failed load. A dynamic proxy implements the
 * interstitial listener, recording each callback's name and its first argument, and Trace records
 * the adapter's layout loads. The shown view passes from adapter to activity through the
 * ApplovinNativeAdHolder singleton, which is empty again once the activity is destroyed. Because
 * Trace and the holder outlive a single test, setUp clears Trace and builds a fresh activity and
 * adapter before each test.
 */
package com.applovin.mediation.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.union.game.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Trace;

@RunWith(RobolectricTestRunner.class)
public class ApplovinNativeInterstitialAdapterTest {
    private final List<String> events = new ArrayList<>();
    private final List<Object> errors = new ArrayList<>();
    /**
     * Every callback's name is recorded; only calls with arguments add their first argument to
     * errors, so callbacks without arguments leave errors untouched.
     */
    private final MaxInterstitialAdapterListener listener = (MaxInterstitialAdapterListener) Proxy.newProxyInstance(
            getClass().getClassLoader(), new Class<?>[]{MaxInterstitialAdapterListener.class}, (proxy, method, args) -> {
                events.add(method.getName());
                if (args != null) errors.add(args[0]);
                return null;
            });
    private Activity activity;
    private ApplovinNativeInterstitialAdapter adapter;

    @Before
    public void setUp() {
        Trace.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = new ApplovinNativeInterstitialAdapter(AppLovinSdk.getInstance(activity));
    }

    /**
     * A null style leaves the custom bundle null, which covers the default layout; any other value
     * is put in under ui_style.
     */
    private MaxAdapterResponseParameters parameters(Integer uiStyle) {
        Bundle custom = null;
        if (uiStyle != null) {
            custom = new Bundle();
            custom.putInt("ui_style", uiStyle);
        }
        return new MaxAdapterResponseParameters("native_unit", custom, true);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeDoesNotApplyAndTheSignalIsTheBidToken() {
        List<Object> answers = new ArrayList<>();
        // Both callbacks add to one list in call order: the initialization status first, then the
        // signal, which must equal the SDK's bid token.
        adapter.initialize(null, activity, (status, message) -> answers.add(status));
        adapter.collectSignal(null, activity, answers::add);
        assertEquals(List.of(MaxAdapter.InitializationStatus.DOES_NOT_APPLY,
                AppLovinSdk.getInstance(activity).getAdService().getBidToken()), answers);
    }

    @Test
    public void eachUiStyleLoadsItsLayout() {
        // null and styles 2 to 4 are expected to load four different layouts, recorded in Trace as
        // the letters a to d.
        Integer[] styles = {null, 2, 3, 4};
        for (Integer style : styles) {
            adapter.loadInterstitialAd(parameters(style), activity, listener);
        }
        // The loads are posted to the main looper, so one idle runs all four before Trace is read.
        idle();
        List<String> loads = new ArrayList<>();
        // Takes the character just before each line's last one, where the layout's letter is
        // expected.
        for (String line : Trace.lines()) loads.add(line.substring(line.length() - 2, line.length() - 1));
        assertEquals(List.of("a", "b", "c", "d"), loads);
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdLoaded", "onInterstitialAdLoaded",
                "onInterstitialAdLoaded"), events);
    }

    /** Loads and shows an ad; returns the intent the show started. */
    private Intent loadAndShow() {
        // Each posted step is drained before the next call, so the show finds the ad already
        // loaded.
        adapter.loadInterstitialAd(parameters(2), activity, listener);
        idle();
        adapter.showInterstitialAd(parameters(2), activity, listener);
        idle();
        // Under Robolectric the started activity is only recorded, so callers build it from this
        // intent themselves.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showStartsTheActivityWithTheHeldView() {
        Intent started = loadAndShow();
        assertEquals(ApplovinNativeInterstitialActivity.class.getName(), started.getComponent().getClassName());
        // The activity is expected to put this same held view instance as the first child of its
        // content frame.
        View held = ApplovinNativeAdHolder.getInstance().getNativeAdView();
        Activity shown = Robolectric.buildActivity(ApplovinNativeInterstitialActivity.class, started).setup().get();
        assertSame(held, ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0));
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdDisplayed"), events);
    }

    @Test
    public void closeAppearsAfterFiveSecondsAndReportsHidden() {
        // Building the activity from the started intent runs it through create, start and resume.
        ActivityController<ApplovinNativeInterstitialActivity> controller =
                Robolectric.buildActivity(ApplovinNativeInterstitialActivity.class, loadAndShow()).setup();
        View close = controller.get().findViewById(R.id.c);
        // At 4.9 s the close button is still hidden; 100 ms more reaches 5 s and shows it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
        assertEquals(View.GONE, close.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        // The click finishes the activity, but the hidden callback and the cleared holder are
        // checked only after destroy, so the lifecycle has to be run to its end.
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
        assertEquals(List.of("onInterstitialAdLoaded", "onInterstitialAdDisplayed", "onInterstitialAdHidden"), events);
        assertNull(ApplovinNativeAdHolder.getInstance().getNativeAdView());
    }

    @Test
    public void failedLoadMapsTheErrorCode() {
        // With no active network the load fails, and the adapter is expected to report
        // NO_CONNECTION's code.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        adapter.loadInterstitialAd(parameters(null), activity, listener);
        idle();
        assertEquals(List.of("onInterstitialAdLoadFailed"), events);
        // The load failure is the only callback, so errors holds just its MaxAdapterError.
        assertEquals(MaxAdapterError.NO_CONNECTION.getCode(), ((MaxAdapterError) errors.get(0)).getCode());
    }
}
