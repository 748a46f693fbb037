/*
 * Builds a Parent over two Child sources and records, in one shared log, every lifecycle hook and
 * every event reaching listeners registered on the parent. The single assertion checks order and
 * content: each child prepared and its timeline passed on, events forwarded with the parent's
 * period ids and shifted times, a "skip" period dropped, then all children disabled before any is
 * released.
 */
package com.yandex.mobile.ads.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.monetization.ads.exo.drm.k_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LlTest {
    private final List<String> log = new ArrayList<>();

    /**
     * Its prepare hook hands a new uf1 straight back, which the expected log shows reaching
     * Parent's b hook as "timeline of child N".
     */
    private final class Child extends mf_2 {
        final String name;

        Child(String name) {
            this.name = name;
        }

        @Override
        protected void a(gh1 transferListener) {
            log.add(name + " prepared");
            a(new uf1());
        }

        @Override
        protected void b() {
            log.add(name + " enabled");
        }

        @Override
        protected void a() {
            log.add(name + " disabled");
        }

        @Override
        protected void e() {
            log.add(name + " released");
        }

        /**
         * Sends one load event spanning startMs to startMs + 1000 and one error with message
         * "keys" for the same period, through the two dispatchers whose listeners the test logs.
         */
        void load(String period, long startMs) {
            b(new eg0.b_2(period)).a(new jc0(), new uf0(1, 2, null, 0, null, startMs, startMs + 1000));
            a(new eg0.b_2(period)).n(new IllegalStateException("keys"));
        }
    }

    /** Child i's periods are "i/PERIOD" (period "skip" is dropped), its times start i * 10 s later. */
    private final class Parent extends ll<Integer> {
        private final Child[] children;

        Parent(Child... children) {
            this.children = children;
        }

        @Override
        protected void a(gh1 transferListener) {
            super.a(transferListener);
            for (int i = 0; i < children.length; i++) a(Integer.valueOf(i), children[i]);
        }

        @Override
        protected eg0.b_2 a(Integer child, eg0.b_2 mediaPeriodId) {
            return mediaPeriodId.a.equals("skip") ? null : new eg0.b_2(child + "/" + mediaPeriodId.a);
        }

        @Override
        protected long a(Integer child, long mediaTimeMs) {
            // Child 1's load at 500-1500 becomes 10500-11500, matching the expected log.
            return child * 10_000L + mediaTimeMs;
        }

        @Override
        protected void b(Integer child, eg0 mediaSource, uf1 newTimeline) {
            log.add("timeline of child " + child);
        }
    }

    @Test
    public void childrenArePreparedAndTheirEventsForwardedUnderTheParentsIds() {
        Child first = new Child("first");
        Child second = new Child("second");
        Parent parent = new Parent(first, second);
        Handler main = new Handler(Looper.getMainLooper());
        // Events go through the main-looper handler, so they reach the log only when the looper
        // idles.
        parent.a(main, new fg0() {
            @Override
            public void a(int windowIndex, eg0.b_2 mediaPeriodId, jc0 loadEventInfo, uf0 mediaLoadData) {
                log.add("load " + mediaPeriodId + " " + mediaLoadData.f + "-" + mediaLoadData.g);
            }
        });
        parent.a(main, new k_2() {
            @Override
            public void a(int windowIndex, eg0.b_2 mediaPeriodId, Exception error) {
                log.add("drm error " + mediaPeriodId + " " + error.getMessage());
            }
        });
        eg0.c_2 player = (source, timeline) -> { };
        // Preparing runs each child's prepare at once, so those entries precede every event.
        parent.a(player, null, "player");
        first.load("p", 0);
        second.load("p", 500);
        second.load("skip", 0);
        // Without this idle, the posted load and error events would be missing from the log.
        shadowOf(Looper.getMainLooper()).idle();
        // The expected log shows c leading to each child's "disabled" entry and a to its
        // "released" entry, in that order.
        parent.c(player);
        parent.a(player);
        assertEquals(List.of("first prepared", "timeline of child 0", "second prepared", "timeline of child 1",
                "load 0/p 0-1000", "drm error 0/p keys", "load 1/p 10500-11500", "drm error 1/p keys",
                "first disabled", "second disabled", "first released", "second released"), log);
    }
}
