/*
 * ScarInterstitialAd and ScarRewardedAd make a new one on every show, passing their own info,
 * error handler and listener. Clicks and impressions keep FullScreenContentCallback's empty
 * defaults.
 */
package scarads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.unity3d.scar.adapter.common.b_2;
import com.unity3d.scar.adapter.common.d_2;
import com.unity3d.scar.adapter.common.g_2;

import scarad.ScarAdInfo;

/** A shown ad's events: opened and closed to the listener, a failed show to the error handler. */
class ShowCallback extends FullScreenContentCallback {
    private final ScarAdInfo info;
    private final d_2 errorHandler;
    private final g_2 listener;

    ShowCallback(ScarAdInfo info, d_2 errorHandler, g_2 listener) {
        this.info = info;
        this.errorHandler = errorHandler;
        this.listener = listener;
    }

    @Override
    public void onAdShowedFullScreenContent() {
        listener.onAdOpened();
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        listener.onAdClosed();
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Only errorHandler hears of a failed show, with info and the GMA message passed through
        // b_2.d.
        errorHandler.handleError(b_2.d(info, adError.getMessage()));
    }
}
