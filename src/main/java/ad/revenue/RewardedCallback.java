/*
 * Abstract rewarded-ad listener adding start, completion and reward events to AdEventListener;
 * onRewarded receives the RewardInfo with the provider and revenue details, and onAdOpened is
 * answered by AdReportStubs.
 */
package ad.revenue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import ads.rewarded.RewardInfo;

/**
 * Base for rewarded-ad listeners. onStarted and onCompleted do nothing unless overridden.
 */
public abstract class RewardedCallback implements AdEventListener{

    public void onStarted() {}

    public void onCompleted() {}

    public abstract void onRewarded(RewardInfo rewardInfo, @NonNull String mediationProvider, @Nullable String network, @Nullable String adUnitId, @Nullable String adFormat, int impressions, @Nullable String precision, double value);

    @Override
    public void onAdOpened() {
        AdReportStubs.reportAdNoop(this);
    }
}
