/*
 * Builds RequestProvider objects. Each get call asks the helper provider for a RequestHelper right
 * away. The ClientConfig provider itself is passed on, so the config is fetched later by the
 * RequestProvider and not here. create and the constructor do the same thing.
 */
package request;

import valtenia.ClientConfig;
import tc.c_2;
import xd.a_2;

public final class RequestProviderFactory implements c_2<RequestProvider> {
    private final a_2<RequestHelper> requestProvider;
    private final a_2<ClientConfig> clientProvider;

    public RequestProviderFactory(a_2<RequestHelper> requestProvider, a_2<ClientConfig> clientProvider) {
        this.requestProvider = requestProvider;
        this.clientProvider = clientProvider;
    }

    public static RequestProviderFactory create(a_2<RequestHelper> requestProvider, a_2<ClientConfig> clientProvider) {
        return new RequestProviderFactory(requestProvider, clientProvider);
    }

    public static RequestProvider newInstance(RequestHelper requestHelper, a_2<ClientConfig> clientProvider) {
        return new RequestProvider(requestHelper, clientProvider);
    }

    @Override
    public RequestProvider get() {
        // The helper is resolved on every call, so each RequestProvider gets whatever helper the
        // provider yields at that moment.
        return newInstance(requestProvider.get(), clientProvider);
    }
}
