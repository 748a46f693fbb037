/*
 * loadAd either reports a missing query info or asks GMA for an interstitial on the placement's ad
 * unit. On success it keeps the ad and tells loadListener, then listener; on failure it hands the
 * GMA message to errorHandler. show depends on a finished load, because it uses the kept ad and
 * gives it a fresh ShowCallback first.
 */
package scarads;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.query.QueryInfo;
import com.unity3d.scar.adapter.common.b_2;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;

import scarad.ScarAd;
import scarad.ScarAdInfo;
import scarcore.AdLoadListener;

/** A GMA interstitial for one placement, loaded only with the placement's query info. */
public class ScarInterstitialAd implements ScarAd {
    private final Context context;
    private final QueryInfo queryInfo;
    private final ScarAdInfo info;
    private final d_2 errorHandler;
    private final g_2 listener;
    /**
     * This stays null until onAdLoaded runs, so show must wait for a successful load.
     */
    private InterstitialAd ad;

    public ScarInterstitialAd(Context context, QueryInfo queryInfo, ScarAdInfo info, d_2 errorHandler, g_2 listener) {
        this.context = context;
        this.queryInfo = queryInfo;
        this.info = info;
        this.errorHandler = errorHandler;
        this.listener = listener;
    }

    public void loadAd(AdLoadListener loadListener) {
        // Without query info no request goes out, and neither listener hears anything.
        if (queryInfo == null) {
            errorHandler.handleError(b_2.g(info));
            return;
        }
        InterstitialAd.load(context, info.getAdUnitId(), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd loaded) {
                // The ad is stored first, so a listener that calls show at once finds it.
                ad = loaded;
                loadListener.onAdLoaded();
                listener.onAdLoaded();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError error) {
                // A failed load leaves ad null and notifies neither listener.
                errorHandler.handleError(b_2.c(info, error.getMessage()));
            }
        });
    }

    @Override
    public void show(Activity activity) {
        ad.setFullScreenContentCallback(new ShowCallback(info, errorHandler, listener));
        ad.show(activity);
    }
}
