package signals;

/** Receives the collected signals (placement id to query, as JSON) or why they failed. */
public interface SignalsListener {
    /**
     * Called with JSON text, placement id to query; failures come through the other method.
     */
    void onSignalsCollected(String signals);

    void onSignalsCollectionFailed(String errorMessage);
}
