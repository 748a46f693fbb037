/*
 * Creates an anonymous DrawableCallback that overrides only onDrawableFailed and fires all three
 * of its events. Only the failure prints from the callback itself; the lines after the other two
 * calls are printed by run, not by the callback.
 */
package examples;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import drawable.callbacks.DrawableCallback;

/** drawable.callbacks.DrawableCallback: a callback overrides one event; the others do nothing. */
@RunWith(RobolectricTestRunner.class)
public class DrawableCallbackExample {
    public static void main(String[] args) {
        Launch.run(DrawableCallbackExample.class);
    }

    @Test
    public void run() {
        DrawableCallback callback = new DrawableCallback() {
            @Override
            public void onDrawableFailed(Drawable error) {
                System.out.println("onDrawableFailed(" + error + ")");
            }
        };
        Drawable placeholder = new ColorDrawable(Color.GRAY);
        callback.onDrawableLoading(placeholder);
        System.out.println("onDrawableLoading: default, nothing done");
        // Called with null; run goes on only if the event's default accepts a null drawable.
        callback.onDrawableCleared(null);
        System.out.println("onDrawableCleared: default, nothing done");
        callback.onDrawableFailed(new ColorDrawable(Color.RED));
    }
}
