package request;

import valtenia.ClientConfig;
import xd.a_2;

/**
 * Holds its helper and the provider of the client config, unresolved (RequestProviderFactory).
 */
public final class RequestProvider {
    public final RequestHelper requestHelper;
    /**
     * The client config is not fetched here; callers call get on this provider when they need it.
     */
    public final a_2<ClientConfig> clientProvider;

    public RequestProvider(RequestHelper requestHelper, a_2<ClientConfig> clientProvider) {
        this.requestHelper = requestHelper;
        this.clientProvider = clientProvider;
    }
}
