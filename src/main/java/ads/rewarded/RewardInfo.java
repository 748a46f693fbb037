/*
 * Mutable reward record whose amount starts at 0 and type at "Rewarded For Hidden" until set.
 */
package ads.rewarded;

public class RewardInfo {

    private int rewardAmount;

    private String rewardType = "Rewarded For Hidden";

    public void setRewardAmount(int rewardAmount) {
        this.rewardAmount = rewardAmount;
    }

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

}
