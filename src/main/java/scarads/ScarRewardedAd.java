/*
 * Follows the interstitial's load flow for a rewarded ad. A null query info ends in errorHandler
 * with no request sent. A loaded ad is stored before loadListener and listener hear of it, and a
 * GMA failure goes to errorHandler. show adds the earned-reward callback, which calls
 * listener.onUserEarnedReward, beside the ShowCallback.
 */
package scarads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.unity3d.scar.adapter.common.b_2;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h_2;

import scarad.ScarAd;
import scarad.ScarAdInfo;
import scarcore.AdLoadListener;

/** A GMA rewarded ad for one placement, loaded only with the placement's query info. */
public class ScarRewardedAd implements ScarAd {
    private final Context context;
    private final QueryInfo queryInfo;
    private final ScarAdInfo info;
    private final d_2 errorHandler;
    private final h_2 listener;
    /**
     * Only a successful load sets this, and show relies on it.
     */
    private RewardedAd ad;

    public ScarRewardedAd(Context context, QueryInfo queryInfo, ScarAdInfo info, d_2 errorHandler, h_2 listener) {
        this.context = context;
        this.queryInfo = queryInfo;
        this.info = info;
        this.errorHandler = errorHandler;
        this.listener = listener;
    }

    public void loadAd(AdLoadListener loadListener) {
        if (queryInfo == null) {
            errorHandler.handleError(b_2.g(info));
            return;
        }
        RewardedAd.load(context, info.getAdUnitId(), new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd loaded) {
                // The ad is assigned before the listeners run, so one that shows it right away
                // sees it.
                ad = loaded;
                loadListener.onAdLoaded();
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // listener gets no call here; only the error handler learns of the failure.
                errorHandler.handleError(b_2.c(info, error.getMessage()));
            }
        });
    }

    @Override
    public void show(Activity activity) {
        ad.setFullScreenContentCallback(new ShowCallback(info, errorHandler, listener));
        // The reward's type and amount are dropped; listener only learns that a reward was earned.
        ad.show(activity, reward -> listener.onUserEarnedReward());
    }
}
