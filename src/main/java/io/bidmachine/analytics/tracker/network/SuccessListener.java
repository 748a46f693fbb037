/*
 * Receives a succeeded request back, typed by the request's own class.
 */
package io.bidmachine.analytics.tracker.network;

public interface SuccessListener<T> {
    void onSuccess(T request);
}
