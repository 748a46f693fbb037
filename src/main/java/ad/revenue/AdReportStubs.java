/*
 * Holds report hooks whose bodies are empty, so calling any of them has no effect and every
 * argument is ignored.
 */
package ad.revenue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class AdReportStubs {
    /**
     * Accepts a listener and returns without touching it.
     */
    public static void reportAdNoop(AdEventListener listener) {
        // no-op
    }

    /**
     * This does not dispatch Ad_Close. Only AdEventLogger.logClosed builds and sends that
     * event.
     */
    public static void reportAdClose(
            AdEventListener listener,
            @NonNull String format,
            @Nullable String adUnitId,
            @Nullable String network,
            @Nullable String creative,
            @Nullable String name,
            int waterfallIndex,
            long latency,
            @Nullable String revenue,
            double size,
            long duration
    ) {
        // no-op
    }

    /**
     * Does nothing with its arguments; no Ad_Show_Failed event is built or sent here, unlike
     * AdEventLogger.logDisplayFailed.
     */
    public static void reportAdShowFailed(
            AdEventListener listener,
            @NonNull String format,
            @Nullable String adUnitId,
            @Nullable String network,
            @Nullable String creative,
            @Nullable String name,
            @Nullable String revenue,
            int waterfallIndex,
            @Nullable String size,
            long duration
    ) {
        // no-op
    }
}
