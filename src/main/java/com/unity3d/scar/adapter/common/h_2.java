package com.unity3d.scar.adapter.common;

/** g_2 for a rewarded ad, which also hears the reward. */
public interface h_2 extends g_2 {
    /**
     * The reward is reported apart from the opened and closed calls.
     */
    void onUserEarnedReward();
}
