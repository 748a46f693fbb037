/*
 * Base adapter that hands signal collection to the SignalsCollector in field a and shows ads kept
 * in map b under their ad string. Neither a nor the entries of b are set in this class, so a
 * subclass must fill them before the matching methods run. Show failures go to the d_2 handler
 * instead of being thrown.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import scarad.ScarAd;
import signals.SignalsCollector;
import signals.SignalsListener;

public abstract class j_2 implements f_2 {
    protected ScarAd c;
    /**
     * The map is concurrent, so lookups in c may run alongside writes from other threads.
     */
    protected Map<String, ScarAd> b = new ConcurrentHashMap<>();
    protected SignalsCollector a;
    protected d_2 d;

    public j_2(d_2 errorHandler) {
        d = errorHandler;
    }

    @Override
    public void a(
            Context context, String[] adStrings, String[] adTypes, SignalsListener signalCallback) {
        a.collectSignals(context, adStrings, adTypes, signalCallback);
    }

    @Override
    public void b(Context context, SignalsListener signalCallback) {
        this.a.collectSignal(context, signalCallback);
    }

    @Override
    public void c(final Activity activity, String mediationString, String adString) {
        // The ad string is the key. If nothing is found, it is reported as the placement and
        // mediationString as the ad unit.
        ScarAd currentAd = b.get(adString);
        if (currentAd == null) {
            d.handleError(
                    b_2.f(
                            adString,
                            mediationString,
                            "Could not find ad for placement '" + adString + "'."));
        } else {
            // The runnable shows the ad found here, even if a later call has replaced this.c.
            this.c = currentAd;
            // The show call is handed to k_2.a as a Runnable instead of being made directly here.
            k_2.a(
                    new Runnable() {
                        @Override
                        public void run() {
                            currentAd.show(activity);
                        }
                    });
        }
    }
}
