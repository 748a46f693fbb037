/*
 * Listener contract that adds ad-shown and ad-dismissed callbacks to AdEventListener.
 */
package ad.revenue;

public interface AdEventSink extends AdEventListener {
    void onAdShown();
    void onAdDismissed();
}
