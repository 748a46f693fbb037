/*
 * Contract for collecting signals for several ads or one, loading ads with a g_2 or h_2 listener,
 * and showing an ad on an activity.
 */
package com.unity3d.scar.adapter.common;

import android.app.Activity;
import android.content.Context;

import scarad.ScarAdInfo;
import signals.SignalsListener;

public interface f_2 {
    void a(
            Context context, String[] adStrings, String[] adTypes, SignalsListener signalCallback);

    void b(Context context, SignalsListener signalCallback);

    void d(Context context, ScarAdInfo scarAd, g_2 listener);

    void e(Context context, ScarAdInfo scarAd, h_2 listener);

    void c(Activity inActivity, String uniqueIdentifier, String adId);
}
