package consent;

/**
 * Receives the consent check's answer: whether the user is subject to GDPR.
 */
public interface ConsentCallback {
    /**
     * True when the user is subject to GDPR, false otherwise.
     */
    void onResult(boolean subjectToGdpr);
}
