/*
 * Receives a failed request back, typed by the request's own class.
 */
package io.bidmachine.analytics.tracker.network;

public interface FailureListener<T> {
    void onFailure(T request);
}
