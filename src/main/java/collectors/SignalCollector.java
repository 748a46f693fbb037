/*
 * Turns GMA QueryInfo generation into signal strings for a listener. The batch method starts one
 * generation per placement and saves each QueryInfo in the shared store under its placement id.
 * After the last callback it reports once: either a JSON object mapping placement id to query
 * string, or the first error seen. The single method asks for one banner query and passes its
 * string on without storing it.
 */
package collectors;

import android.content.Context;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.query.QueryInfo;
import com.google.android.gms.ads.query.QueryInfoGenerationCallback;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import signals.SignalStore;
import signals.SignalsCollector;
import signals.SignalsListener;

/**
 * Generates a GMA query info per placement and keeps it in the store for the placement's load;
 * the listener gets every placement's query once all are done, or the first failure.
 */
public class SignalCollector implements SignalsCollector {
    private final SignalStore<QueryInfo> store;

    public SignalCollector(SignalStore<QueryInfo> store) {
        this.store = store;
    }

    @Override
    public void collectSignals(Context context, String[] placementIds, String[] adTypes, SignalsListener listener) {
        Map<String, String> queries = new LinkedHashMap<>();
        // One-element arrays let the anonymous callbacks update shared state. With no placements,
        // pending starts at 0, no callback runs and the listener is never called.
        String[] failure = {null};
        int[] pending = {placementIds.length};
        for (int i = 0; i < placementIds.length; i++) {
            String placementId = placementIds[i];
            // adTypes is read by the same index, so it needs at least as many entries as
            // placementIds; "banner" becomes BANNER, while a name matching no AdFormat throws
            // IllegalArgumentException.
            AdFormat format = AdFormat.valueOf(adTypes[i].toUpperCase(Locale.ROOT));
            QueryInfo.generate(context, format, new AdRequest.Builder().build(), new QueryInfoGenerationCallback() {
                @Override
                public void onSuccess(QueryInfo queryInfo) {
                    // Saved even if another placement fails, so the store can hold queries from a
                    // batch that reported failure.
                    store.put(placementId, queryInfo);
                    queries.put(placementId, queryInfo.getQuery());
                    done();
                }

                @Override
                public void onFailure(String errorMessage) {
                    if (failure[0] == null) failure[0] = errorMessage;
                    done();
                }

                private void done() {
                    // Example with three placements: the count goes 3, 2, 1, 0 and only the call
                    // that reaches 0 reports to the listener.
                    if (--pending[0] > 0) return;
                    if (failure[0] != null) {
                        listener.onSignalsCollectionFailed(failure[0]);
                    } else {
                        listener.onSignalsCollected(new JSONObject(queries).toString());
                    }
                }
            });
        }
    }

    @Override
    public void collectSignal(Context context, SignalsListener listener) {
        QueryInfo.generate(context, AdFormat.BANNER, new AdRequest.Builder().build(), new QueryInfoGenerationCallback() {
            @Override
            public void onSuccess(QueryInfo queryInfo) {
                listener.onSignalsCollected(queryInfo.getQuery());
            }

            @Override
            public void onFailure(String errorMessage) {
                listener.onSignalsCollectionFailed(errorMessage);
            }
        });
    }
}
