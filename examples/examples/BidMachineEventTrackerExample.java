/*
 * Runs the event tracker against a loopback HTTP server whose handler answers 503 to the first
 * request and 200 to each later one. The handler logs every request's method, path, event names
 * and response code to a queue. Three events are tracked, then the first request is printed, the
 * storage is counted after a short pause, and the next request is printed. A fourth event and its
 * request follow, and each poll waits up to 5 s and prints null if nothing came.
 */
package examples;

import com.sun.net.httpserver.HttpServer;

import io.bidmachine.analytics.AnalyticsConfig;
import io.bidmachine.analytics.entity.Event;
import io.bidmachine.analytics.tracker.EventTracker;
import io.bidmachine.analytics.tracker.storage.EventStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * BidMachine's part for its event tracker: tracks three events (a batch) and a fourth, with the
 * analytics server (the setting bidmachine.analytics_url) on this machine refusing the first batch.
 */
@RunWith(RobolectricTestRunner.class)
public class BidMachineEventTrackerExample {
    public static void main(String[] args) {
        Launch.run(BidMachineEventTrackerExample.class);
    }

    @Test
    public void run() throws Exception {
        BlockingQueue<String> received = new LinkedBlockingQueue<>();
        AtomicInteger requests = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            List<String> names = new ArrayList<>();
            // Captures the value of each "name":"..." pair written with no space after the colon;
            // a body holding {"name":"ad_request"} gives [ad_request].
            Matcher name = Pattern.compile("\"name\":\"([^\"]+)\"").matcher(body);
            while (name.find()) names.add(name.group(1));
            // Counted atomically because the handler runs on the server's thread: request 1 gets
            // 503, and requests 2 and later get 200.
            int code = requests.incrementAndGet() == 1 ? 503 : 200;
            received.add("server <- " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + names + " -> " + code);
            exchange.sendResponseHeaders(code, -1);
            exchange.close();
        });
        server.start();
        // Set before the tracker is built so that the tracker finds this server's address.
        System.setProperty("bidmachine.analytics_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/events");

        EventStorage storage = new EventStorage(100);
        EventTracker tracker = new EventTracker(new AnalyticsConfig(RuntimeEnvironment.getApplication(), 1000, 3, 10), storage);
        for (String event : new String[]{"ad_request", "ad_loaded", "ad_shown"}) tracker.trackAsync(new Event(event));
        System.out.println(received.poll(5, TimeUnit.SECONDS));
        // A fixed pause, not a wait on the tracker: the count shows whatever the tracker has done
        // with the 503 within 200 ms.
        Thread.sleep(200);
        System.out.println("kept for the next flush: " + storage.getAll().size() + " events");
        System.out.println(received.poll(5, TimeUnit.SECONDS));
        tracker.trackAsync(new Event("ad_click"));
        System.out.println(received.poll(5, TimeUnit.SECONDS));
        server.stop(0);
    }
}
