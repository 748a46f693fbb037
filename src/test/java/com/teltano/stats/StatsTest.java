/*
 * Checks that Stats.onEvent sends one event with its Bundle both to analytics, where it is logged
 * as a Bundle, and to the game as a JSON object holding the same string values.
 */
package com.teltano.stats;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;

import standin.Trace;
import support.AppTest;

public class StatsTest extends AppTest {
    @Test
    public void eventReachesTheGameOnItsThreadAndAnalytics() {
        startApp();
        Trace.clear();
        Bundle params = new Bundle();
        params.putString("level", "3");
        Stats.onEvent("Level_Start", params);
        idle();

        assertTrue(Trace.lines().contains("analytics <- logEvent(Level_Start, {level=3})"));
        assertTrue(Trace.lines().contains("game <- reportSNEventWithParams(Level_Start, {\"level\":\"3\"})"));
    }
}
