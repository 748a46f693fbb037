/*
 * Runs EventTracker against a local HttpServer that answers the first request with 500 and later
 * ones with 200, pointing the tracker at it through a system property. Each request body is
 * queued, and next() parses the oldest as a JSON array, waiting up to five seconds, so the test
 * follows the requests in order.
 */
package io.bidmachine.analytics.tracker;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import io.bidmachine.analytics.AnalyticsConfig;
import io.bidmachine.analytics.entity.Event;
import io.bidmachine.analytics.tracker.storage.EventStorage;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private final BlockingQueue<String> batches = new LinkedBlockingQueue<>();
    private HttpServer server;

    @After
    public void tearDown() {
        // Stops at once and clears the property, so later tests do not reach this closed port.
        server.stop(0);
        System.clearProperty("bidmachine.analytics_url");
    }

    @Test
    public void eventsAreSentInBatchesAndAFailedBatchOnTheNextFlush() throws Exception {
        AtomicInteger requests = new AtomicInteger();
        // Port 0 takes a free port, read back through getAddress.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // The request count decides the status: request 1 gets 500, all later ones 200.
            int code = requests.incrementAndGet() == 1 ? 500 : 200;
            batches.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("bidmachine.analytics_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/events");

        EventTracker tracker = new EventTracker(
                new AnalyticsConfig(RuntimeEnvironment.getApplication(), 300, 2, 10), new EventStorage(10));
        tracker.trackAsync(new Event("request"));
        tracker.trackAsync(new Event("loaded"));
        // Both events go in one batch that gets 500, and the same array must arrive again
        // unchanged as the second request.
        JSONArray failed = next();
        assertEquals(2, failed.length());
        assertEquals("loaded", failed.getJSONObject(1).getString("name"));
        assertEquals(failed.toString(), next().toString());

        // A later event is sent alone, so the retried batch was not resent after its 200.
        tracker.trackAsync(new Event("shown"));
        JSONArray last = next();
        assertEquals(1, last.length());
        assertEquals("shown", last.getJSONObject(0).getString("name"));
    }

    private JSONArray next() throws Exception {
        return new JSONArray(batches.poll(5, TimeUnit.SECONDS));
    }
}
