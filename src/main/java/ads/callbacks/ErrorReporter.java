package ads.callbacks;

/**
 * Where an ExceptionForwarder sends the errors it is given; the library's caller implements it.
 */
public interface ErrorReporter {
    void handleError(Exception exception);

    /**
     * Forwards to the given owner; a null owner throws NullPointerException.
     */
    static void handleError(ErrorReporter owner, Exception exception) {
        owner.handleError(exception);
    }
}
