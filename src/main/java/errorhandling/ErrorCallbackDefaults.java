package errorhandling;

/**
 * The shared handling of an error that comes with a message.
 */
public final class ErrorCallbackDefaults {
    private ErrorCallbackDefaults() {
    }

    /** Hands the error to the callback's one-argument form, the message as its text. */
    public static void forwardError(ErrorCallback callback, Exception exception, String message) {
        // The original exception becomes the cause, so its stack trace stays beneath the message.
        Exception error = new Exception(message, exception);
        callback.onError(error);
    }
}
