package valtenia;

/**
 * The log tokens a request.CancelableCreator creates a Cancelable for.
 */
public final class LogTokenSet {
}
