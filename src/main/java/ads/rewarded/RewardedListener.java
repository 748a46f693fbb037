/*
 * Extends BaseRewardedListener with reward, video-start and video-complete hooks that
 * BaseRewardedAd calls.
 */
package ads.rewarded;

import ad.revenue.BaseRewardedListener;

public abstract class RewardedListener extends BaseRewardedListener {

    public abstract void onUserRewarded(RewardInfo rewardInfo);

    public abstract void onVideoStarted();

    public abstract void onVideoCompleted();

}
