package consent;

/**
 * Keeps the consent status a mediation SDK reported at init; UNKNOWN until then.
 */
public class ConsentTracker {
    private ConsentStatus consentStatus = ConsentStatus.UNKNOWN;

    /**
     * Overwrites any earlier report, so the last reported status wins.
     */
    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }
}
