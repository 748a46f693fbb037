package ad.revenue;

import core.AdListener;

/**
 * The listener of a rewarded ad: the common ad events; RewardedListener adds the reward.
 */
public abstract class BaseRewardedListener extends AdListener {
}
