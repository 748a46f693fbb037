/*
 * Callback contract for ad lifecycle events reported per mediation provider: load failure, load,
 * display, display failure, click, hide and open. Every event except onAdOpened names the non-null
 * mediation provider, and most add nullable network, ad unit, format and placement details plus
 * numeric fields. RewardedCallback implements it and supplies onAdOpened, leaving the other events
 * to subclasses.
 */
package ad.revenue;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface AdEventListener {
    void onLoadFailed(@NonNull String mediationProvider, String adFormat, @Nullable String unitId, long loadTime);

    void onDisplayFailed(@NonNull String mediationProvider, @Nullable String network, @Nullable String adUnitId, @Nullable String adFormat, @Nullable String placement, @Nullable String sdk, int impressions, @Nullable String precision, long value);

    void onDisplayed(@NonNull String mediationProvider, @Nullable String network, @Nullable String adUnitId, @Nullable String adFormat, @Nullable String placement, int clicks, long time, @Nullable String precision, double value);

    void onLoaded(@NonNull String mediationProvider, @Nullable String network, long time, @Nullable String adUnitId, @Nullable String adFormat, @Nullable String placement, int impressions, long value, @Nullable String precision, double value2);

    void onHidden(@NonNull String mediationProvider, @Nullable String network, @Nullable String adUnitId, @Nullable String adFormat, @Nullable String placement, int total_bid_max, long position, @Nullable String bid_source, double bid_price, long time);

    void onClicked(@NonNull String mediationProvider, @Nullable String network, @Nullable String adUnitId, @Nullable String adFormat, @Nullable String placement, int impressions, @Nullable String step, double bid_price);

    /**
     * Takes no arguments, so implementers get no provider or unit details for this event.
     */
    void onAdOpened();
}
