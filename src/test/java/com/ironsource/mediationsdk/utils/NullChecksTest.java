/*
 * Checks two helpers. firstNonNull returns its first argument unless it is null, so an empty
 * string is kept, and checkNotNullLogged returns whether the value is non-null and, when it is
 * null, logs the message with an API: prefix.
 */
package com.ironsource.mediationsdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NullChecksTest {
    @Test
    public void nullChecksFallBackAndLogTheNull() {
        assertEquals("", NullChecksKt.firstNonNull("", "default"));
        assertEquals("default", NullChecksKt.firstNonNull(null, "default"));
        // Zero counts as present; only null fails, which is why the first log under the tag is the
        // no adapter message.
        assertTrue(NullChecksKt.checkNotNullLogged(0, "unused"));
        assertFalse(NullChecksKt.checkNotNullLogged(null, "no adapter"));
        assertEquals("API: no adapter", ShadowLog.getLogsForTag("IronSource").get(0).msg);
    }
}
