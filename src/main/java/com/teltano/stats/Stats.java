/*
 * Sends each analytics event to three places: the native reportSN call, Firebase Analytics, and
 * Sugar's thinking hook. The native call is queued on the Cocos2d-x GL thread. The other two run
 * on the caller's thread. The Bundle variant converts its parameters to JSON for the native and
 * thinking paths, while Firebase receives the Bundle itself.
 */
package com.teltano.stats;

import android.os.Bundle;

import com.teltano.sugar.FirebaseHelper;
import com.teltano.sugar.Sugar;
import com.teltano.sugar.SugarActivity;

import utils.ImageFileUtils;

import org.cocos2dx.lib.Cocos2dxActivity;

public class Stats {
    private static void reportSnEvent(String eventName) {
        Sugar.reportSNEvent(eventName);
    }

    private static void reportSnEventWithParams(String eventName, Bundle bundle) {
        Sugar.reportSNEventWithParams(eventName, ImageFileUtils.bundleToJson(bundle));
    }

    /**
     * When SugarActivity.instance is null the runnable is dropped and the native report is lost,
     * but the Firebase and thinking calls that follow still run.
     */
    private static void runOnGlThread(Runnable runnable) {
        Cocos2dxActivity sugarActivity = SugarActivity.instance;
        if (sugarActivity != null) {
            sugarActivity.runOnGLThread(runnable);
        }
    }

    public static void onEvent(String eventName) {
        runOnGlThread(() -> reportSnEvent(eventName));
        FirebaseHelper.logFirebaseEvent(eventName);
        Sugar.onThinkingEvent(eventName);
    }

    public static void onEvent(String eventName, Bundle bundle) {
        runOnGlThread(() -> reportSnEventWithParams(eventName, bundle));
        FirebaseHelper.logFirebaseEventWithParams(eventName, bundle);
        Sugar.onThinkingEvent(eventName, ImageFileUtils.bundleToJson(bundle));
    }
}
