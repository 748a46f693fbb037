/*
 * Posts a list of event entities as one JSON array over HttpURLConnection, then reports to the
 * success listener on a 2xx status and to the failure listener otherwise. Both listeners are set
 * through the chained setters and must be set before send, since neither is null-checked.
 */
package io.bidmachine.analytics.tracker.network;

import io.bidmachine.analytics.entity.EventEntity;

import org.json.JSONArray;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/** One batch of events, posted as a JSON array; a 2xx answer is a success, anything else a failure. */
public class BatchRequest {
    private final String url;
    private final List<EventEntity> events;
    private SuccessListener<BatchRequest> successListener;
    private FailureListener<BatchRequest> failureListener;

    public BatchRequest(String url, List<EventEntity> events) {
        this.url = url;
        this.events = events;
    }

    public BatchRequest setSuccessListener(SuccessListener<BatchRequest> listener) {
        successListener = listener;
        return this;
    }

    public BatchRequest setFailureListener(FailureListener<BatchRequest> listener) {
        failureListener = listener;
        return this;
    }

    public List<EventEntity> getEvents() {
        return events;
    }

    /**
     * Blocks the calling thread for the whole exchange, including waiting for the response code.
     */
    public void send() {
        int code;
        try {
            JSONArray body = new JSONArray();
            for (EventEntity event : events) body.put(event.toJson());
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                // The body is UTF-8 JSON, matching the Content-Type header set above.
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            code = connection.getResponseCode();
            connection.disconnect();
        } catch (Exception e) {
            // Any exception, such as a JSONException from toJson, a malformed URL or an I/O error,
            // becomes -1 and is handled as a failure.
            code = -1;
        }
        // Integer division: 204 / 100 is 2 and succeeds, while 302 / 100 is 3 and -1 / 100 is 0,
        // and both fail.
        if (code / 100 == 2) {
            successListener.onSuccess(this);
        } else {
            failureListener.onFailure(this);
        }
    }
}
