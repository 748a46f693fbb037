package consent;

/**
 * Whether GDPR consent applies to this user, as the mediation SDK reported it.
 */
public enum ConsentStatus {
    /**
     * UNKNOWN is the state before the mediation SDK has reported.
     */
    APPLIES, DOES_NOT_APPLY, UNKNOWN
}
