/*
 * Builds a PopupMenuHelper on a Button in a bare Activity with a gravity and a listener, installs
 * the helper's click listener and clicks. onMenuCreated must run before onMenuShown, and the
 * latest shown menu must carry the set gravity and the item added in onMenuCreated.
 */
package popup;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class PopupMenuHelperTest {
    @Test
    public void clickShowsTheListenersMenuAtTheGravitySet() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        List<String> calls = new ArrayList<>();
        PopupMenuHelper helper = new PopupMenuHelper(activity, anchor, null)
                .setGravity(Gravity.TOP | Gravity.RIGHT)
                .setListener(new PopupMenuHelper.PopupListener() {
                    @Override
                    public void onMenuCreated(@NonNull androidx.appcompat.widget.PopupMenu menu) {
                        menu.getMenu().add("Share");
                        calls.add("created");
                    }

                    @Override
                    public void onMenuShown() {
                        calls.add("shown");
                    }
                });
        // The helper supplies the listener, so the click goes through its own creation and showing
        // path.
        anchor.setOnClickListener(helper.getClickListener());

        // The assertions follow directly, so the menu must be created and shown within this click.
        anchor.performClick();

        PopupMenu shown = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(List.of("created", "shown"), calls);
        assertEquals(Gravity.TOP | Gravity.RIGHT, shown.getGravity());
        assertEquals("Share", shown.getMenu().getItem(0).getTitle().toString());
    }
}
