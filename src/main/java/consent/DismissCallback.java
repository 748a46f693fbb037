package consent;

/**
 * Called when a consent dialog or form has been closed.
 */
public interface DismissCallback {
    /**
     * Runs after the dialog or form has closed; it receives no result.
     */
    void onDismiss();
}
