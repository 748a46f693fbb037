package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.monetization.ads.exo.drm.k_2;
import com.yandex.mobile.ads.impl.eg0;
import com.yandex.mobile.ads.impl.fg0;
import com.yandex.mobile.ads.impl.gh1;
import com.yandex.mobile.ads.impl.jc0;
import com.yandex.mobile.ads.impl.ll;
import com.yandex.mobile.ads.impl.mf_2;
import com.yandex.mobile.ads.impl.uf0;
import com.yandex.mobile.ads.impl.uf1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The player's part for Yandex's composite media source: a parent of two child sources (the
 * second starting 10 s later) is prepared, the children report loads and a DRM session, and the
 * parent's listeners hear them under the parent's period ids and times; then it is released.
 */
@RunWith(RobolectricTestRunner.class)
public class YandexMediaSourceExample {
    public static void main(String[] args) {
        Launch.run(YandexMediaSourceExample.class);
    }

    /** A child source that reports a timeline when prepared and loads when asked. */
    static final class Child extends mf_2 {
        final String name;

        Child(String name) {
            this.name = name;
        }

        @Override
        protected void a(gh1 transferListener) {
            System.out.println(name + ": prepared");
            a(new uf1());
        }

        @Override
        protected void e() {
            System.out.println(name + ": released");
        }

        void load(String period, long startMs, long endMs) {
            b(new eg0.b_2(period)).b(new jc0(), new uf0(1, 2, null, 0, null, startMs, endMs));
            a(new eg0.b_2(period)).i(3);
        }
    }

    /** The parent: child i's periods become "parent/i/PERIOD", its times start i * 10 s later. */
    static final class Parent extends ll<Integer> {
        private final Child[] children;

        Parent(Child... children) {
            this.children = children;
        }

        @Override
        protected void a(gh1 transferListener) {
            super.a(transferListener);
            for (int i = 0; i < children.length; i++) {
                // Index i becomes the child id that the mapping methods below receive.
                a(Integer.valueOf(i), children[i]);
            }
        }

        @Override
        protected eg0.b_2 a(Integer child, eg0.b_2 mediaPeriodId) {
            // Period "p0" of child 1 becomes "parent/1/p0", so the two children's "p0" periods
            // stay distinct.
            return new eg0.b_2("parent/" + child + "/" + mediaPeriodId.a);
        }

        @Override
        protected long a(Integer child, long mediaTimeMs) {
            // Child 1 at 6000 ms gives 1 * 10000 + 6000 = 16000 ms. Child 0's times pass
            // unchanged.
            return child * 10_000L + mediaTimeMs;
        }

        @Override
        protected void b(Integer child, eg0 mediaSource, uf1 newTimeline) {
            // The cast holds because only Child instances are added when the parent is prepared.
            System.out.println("parent: child " + child + " (" + ((Child) mediaSource).name + ") has a timeline");
        }
    }

    @Test
    public void run() {
        Child first = new Child("first");
        Child second = new Child("second");
        Parent parent = new Parent(first, second);
        // Both listeners are registered with this main-looper handler. The idle() after the loads
        // lets work posted to it run.
        Handler main = new Handler(Looper.getMainLooper());
        parent.a(main, new fg0() {
            @Override
            public void b(int windowIndex, eg0.b_2 mediaPeriodId, jc0 loadEventInfo, uf0 mediaLoadData) {
                System.out.println("load completed: period " + mediaPeriodId + ", " + mediaLoadData.f + "-" + mediaLoadData.g + " ms");
            }
        });
        parent.a(main, new k_2() {
            @Override
            public void a(int windowIndex, eg0.b_2 mediaPeriodId, int state) {
                System.out.println("DRM session acquired: period " + mediaPeriodId + ", state " + state);
            }
        });
        // A callback that does nothing. The same instance is passed again to release the parent.
        eg0.c_2 player = (source, timeline) -> { };
        parent.a(player, null, "player-1");
        // Both children load "p0", and the parent's mapping keeps them apart.
        first.load("p0", 0, 4_000);
        second.load("p0", 0, 6_000);
        shadowOf(Looper.getMainLooper()).idle();
        parent.a(player);
    }
}
