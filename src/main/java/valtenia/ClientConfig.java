package valtenia;

/**
 * The client config that a request.RequestProvider's provider gives.
 */
public final class ClientConfig {
}
