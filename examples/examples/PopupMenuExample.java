/*
 * Anchors a PopupMenuHelper to a button, sends the button's clicks to the helper's listener, and
 * clicks three times. The first click has no PopupListener, the second follows a listener that
 * adds Share and Rate, and the third follows setGravity(TOP|RIGHT). After each click, click()
 * reads the popup that Robolectric recorded last and prints its vertical and horizontal gravity
 * and its item titles.
 */
package examples;

import android.app.Activity;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.PopupMenu;

import androidx.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import popup.PopupMenuHelper;

/** popup.PopupMenuHelper: a click on the anchor shows the menu the listener fills, at the gravity set. */
@RunWith(RobolectricTestRunner.class)
public class PopupMenuExample {
    public static void main(String[] args) {
        Launch.run(PopupMenuExample.class);
    }

    @Test
    public void run() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        Button anchor = new Button(activity);
        activity.setContentView(anchor);
        // Starts with a null listener; setListener supplies one later.
        PopupMenuHelper helper = new PopupMenuHelper(activity, anchor, null);
        anchor.setOnClickListener(helper.getClickListener());

        click(anchor, "no listener");
        helper.setListener(new PopupMenuHelper.PopupListener() {
            @Override
            public void onMenuCreated(@NonNull androidx.appcompat.widget.PopupMenu menu) {
                menu.getMenu().add("Share");
                menu.getMenu().add("Rate");
                System.out.println("listener: menu created");
            }

            @Override
            public void onMenuShown() {
                System.out.println("listener: menu shown");
            }
        });
        click(anchor, "default gravity");
        helper.setGravity(Gravity.TOP | Gravity.RIGHT);
        click(anchor, "setGravity(TOP|RIGHT)");
    }

    private static void click(Button anchor, String what) {
        anchor.performClick();
        // The most recently shown popup, which need not come from this click if the click showed
        // none.
        PopupMenu shown = ShadowPopupMenu.getLatestPopupMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < shown.getMenu().size(); i++) {
            MenuItem item = shown.getMenu().getItem(i);
            items.append(' ').append(item.getTitle());
        }
        // Only TOP prints top and only LEFT prints left; any other gravity prints bottom or right.
        // TOP|RIGHT is 0x30|0x05: masked by 0x70 it gives 0x30, which prints top, and masked by
        // 0x07 it gives 0x05, not LEFT's 0x03, which prints right.
        System.out.println(what + ": shown, at the "
                + ((shown.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? "top " : "bottom ")
                + ((shown.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? "left" : "right") + ", items:" + items);
    }
}
