package scarcore;

/** Hears that an ad loaded. */
public interface AdLoadListener {
    /**
     * The SCAR ads call it only on a successful load; failures go to their error handler.
     */
    void onAdLoaded();
}
