/*
 * Checks that ExceptionForwarder passes errors to its reporter in both forms: an exception alone
 * arrives as the same object, and one given with a message arrives as a new exception carrying
 * that message, with the original as its cause.
 */
package ads.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ExceptionForwarderTest {
    @Test
    public void bothFormsReachTheReporter() {
        List<Exception> reported = new ArrayList<>();
        ExceptionForwarder forwarder = new ExceptionForwarder(reported::add);
        Exception plain = new IllegalStateException("no fill");
        Exception withMessage = new IllegalStateException("timeout");
        forwarder.onError(plain);
        forwarder.onError(withMessage, "while loading");
        assertSame(plain, reported.get(0));
        assertEquals("while loading", reported.get(1).getMessage());
        assertSame(withMessage, reported.get(1).getCause());
    }
}
