package request;

/**
 * The helper a RequestProvider is built with; HelperFactory makes a new one on each get.
 */
public final class RequestHelper {
}
