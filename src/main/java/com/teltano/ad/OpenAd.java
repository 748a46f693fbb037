/*
 * Base class for both app-open ad variants, and the factory for the active one. init reads remote
 * config ad_open. A value of 0 builds the AdMob variant from the openAd key, and 1 builds the
 * interstitial variant from max_open_inter. Any other value, or an empty id, builds nothing.
 * Subclasses use the protected helpers to read the background interval, report showing and closing
 * to native code, and log restriction reasons to Stats.
 */
package com.teltano.ad;

import android.os.Bundle;
import android.text.TextUtils;

import base.BaseGameActivity;
import app.AdSettings;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.teltano.stats.Stats;
import com.teltano.sugar.SugarActivity;

public class OpenAd {

    /**
     * A static reference keeps the created ad reachable. A later init with a usable id replaces
     * it, but the earlier instance stays registered as a lifecycle observer.
     */
    private static OpenAd currentAd = null;

    private static native void onOpenAdShowing();

    private static native void onOpenAdClosed();
    static void notifyClosed() {
        onOpenAdClosed();
    }

    public static void init(SugarActivity activity, AdSettings configs) {
        long adOpen = FirebaseRemoteConfig.getInstance().getLong("ad_open");
        if (adOpen == 0) {
            String adUnitId = configs.getString("openAd");
            if (!TextUtils.isEmpty(adUnitId)) {
                OpenAd.currentAd = new AdMobAppOpenAd(activity.getApplication(), adUnitId);
            }
        } else if (adOpen == 1) {
            String adUnitId = configs.getString("max_open_inter");
            if (!TextUtils.isEmpty(adUnitId)) {
                currentAd = new AppOpenInterstitial(activity, adUnitId);
            }
        }
    }

    /**
     * States travel as int ordinals and reportRestricted indexes values() by them, so reordering
     * these constants changes what every reported number means.
     */
    public enum OpenAdState {
        OpenAdPass("pass"),
        OpenAdShortIntervalRestricted("shortinterval"),
        OpenAdHadDialogInTopRestricted("haddialog"),
        OpenAdNoFinishedRestricted("nofinished"),
        OpenAdOthersRestricted("others"),
        OpenAdBackgroundRestricted("background"),
        OpenAdGameAdIntervalRestricted("adinterval"),
        OpenAdJumpToStoreToRate("jumptostorerate");

        OpenAdState(String label) {
            this.label = label;
        }

        String label;
        public String getLabel() {
            return label;
        }
    }

    protected long getBackgroundInterval() {
        // A value in seconds. A negative value blocks the open ad in both subclasses.
        return FirebaseRemoteConfig.getInstance().getLong("ad_open_bg_interval");
    }

    protected void dispatchClosed() {
        BaseGameActivity activity = SugarActivity.instance;
        if (activity == null) return;

        // The close event goes to the GL thread, while notifyShowing calls its native directly.
        activity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                notifyClosed();
            }
        });
    }

    protected void notifyShowing() {
        onOpenAdShowing();
    }

    protected void reportRestricted(int state) {
        Bundle params = new Bundle();
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here.
        params.putString("state", OpenAdState.values()[state].getLabel());
        Stats.onEvent("Ad_Open_restricted", params);
    }
}
