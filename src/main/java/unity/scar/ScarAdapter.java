/*
 * Loads SCAR interstitial and rewarded ads on top of j_2. The constructor creates one SignalStore
 * of QueryInfo and gives it to the SignalCollector assigned to the inherited field a; d and e read
 * that same store by placement id when building an ad. Each of them builds the ad from the stored
 * query info, the inherited d and the caller's callback, then passes a Runnable to k_2.a that
 * starts the load. When a load succeeds, the ad is stored with b.put under its placement id.
 */
package unity.scar;

import android.content.Context;

import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.h_2;
import com.unity3d.scar.adapter.common.j_2;
import com.unity3d.scar.adapter.common.k_2;

import collectors.SignalCollector;
import scarads.ScarInterstitialAd;
import scarads.ScarRewardedAd;
import scarcore.AdLoadListener;
import scarad.ScarAdInfo;
import signals.SignalStore;

public class ScarAdapter extends j_2 {

    private SignalStore<QueryInfo> queryInfoHolder;

    public ScarAdapter(d_2 errorHandler) {
        super(errorHandler);
        queryInfoHolder = new SignalStore<>();
        // Passing the store in gives the collector and the two loaders below the same QueryInfo
        // holder.
        a = new SignalCollector(queryInfoHolder);
    }

    @Override
    public void d(final Context context, final ScarAdInfo config,
            final com.unity3d.scar.adapter.common.g_2 scarInterstitialAdLoadCallback) {
        final ScarInterstitialAd ad = new ScarInterstitialAd(
                context,
                queryInfoHolder.get(config.getPlacementId()),
                config,
                d,
                scarInterstitialAdLoadCallback
        );
        // The ad object is built on the calling thread; only the loadAd call is wrapped in the
        // Runnable given to k_2.a.
        k_2.a(
                new Runnable() {
                    @Override
                    public void run() {
                        ad.loadAd(new AdLoadListener() {
                            @Override
                            public void onAdLoaded() {
                                // ScarAdapter.this is required because a bare this here means the
                                // anonymous AdLoadListener; only a successful load reaches b.put.
                                ScarAdapter.this.b.put(config.getPlacementId(), ad);
                            }
                        });
                    }
                });
    }

    @Override
    public void e(final Context context, final ScarAdInfo config,
            final h_2 scarRewardedAdLoadCallback) {
        final ScarRewardedAd ad = new ScarRewardedAd(
                context,
                queryInfoHolder.get(config.getPlacementId()),
                config,
                d,
                scarRewardedAdLoadCallback
        );
        k_2.a(
                new Runnable() {
                    @Override
                    public void run() {
                        ad.loadAd(new AdLoadListener() {
                            @Override
                            public void onAdLoaded() {
                                // Same as the interstitial path: rewarded and interstitial ads
                                // both go into b keyed by placement id alone.
                                ScarAdapter.this.b.put(config.getPlacementId(), ad);
                            }
                        });
                    }
                });
    }

}
