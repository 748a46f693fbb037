package signals;

import android.content.Context;

/** Collects GMA signals: one per placement (with its ad type), or one bidding signal. */
public interface SignalsCollector {
    /**
     * Each placement is paired with the ad type at the same index.
     */
    void collectSignals(Context context, String[] placementIds, String[] adTypes, SignalsListener listener);

    void collectSignal(Context context, SignalsListener listener);
}
