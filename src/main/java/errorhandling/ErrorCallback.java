package errorhandling;

/**
 * Receives errors, with or without a message.
 */
public interface ErrorCallback {
    void onError(Exception exception);

    /**
     * The message form; ErrorCallbackDefaults.forwardError maps it onto the one-argument form.
     */
    void onError(Exception exception, String message);
}
