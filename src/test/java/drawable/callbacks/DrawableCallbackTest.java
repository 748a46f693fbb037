/*
 * Checks that a DrawableCallback overriding only onDrawableFailed records just the failure, while
 * the loading and cleared calls, one with null, neither throw nor record anything.
 */
package drawable.callbacks;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableCallbackTest {
    @Test
    public void onlyTheOverriddenCallbackActs() {
        List<Drawable> failed = new ArrayList<>();
        DrawableCallback callback = new DrawableCallback() {
            @Override
            public void onDrawableFailed(Drawable error) {
                failed.add(error);
            }
        };
        Drawable drawable = new ColorDrawable();
        callback.onDrawableLoading(drawable);
        callback.onDrawableCleared(null);
        callback.onDrawableFailed(drawable);
        // Exactly one entry, so the loading call with the same drawable did not reach
        // onDrawableFailed.
        assertEquals(List.of(drawable), failed);
    }
}
