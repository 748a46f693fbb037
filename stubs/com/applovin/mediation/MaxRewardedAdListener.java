package com.applovin.mediation;

/** Stand-in for MAX's rewarded ad listener (the 12.x form, with video start and completion). */
public interface MaxRewardedAdListener extends MaxAdListener {
    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
