/*
 * Rewarded ad whose first show grants one "coins" reward before dismissal, whatever the ad unit.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/** Stand-in for Google Mobile Ads' rewarded ad: a show rewards its viewer; pays 5000 micros. */
public class RewardedAd extends FullScreenAd {
    private RewardedAd() {
        super("rewarded", 5000);
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(context, adUnitId, "rewarded", new RewardedAd(), callback);
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showAd(activity, () -> listener.onUserEarnedReward(new RewardItem("coins", 1)));
    }
}
