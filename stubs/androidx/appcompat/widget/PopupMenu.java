package androidx.appcompat.widget;

import android.content.Context;
import android.view.Menu;
import android.view.View;

/**
 * Stand-in for androidx.appcompat's PopupMenu (not served): the platform's PopupMenu shows it.
 */
public class PopupMenu {
    private final android.widget.PopupMenu popup;

    public PopupMenu(Context context, View anchor, int gravity) {
        popup = new android.widget.PopupMenu(context, anchor, gravity);
    }

    public Menu getMenu() {
        return popup.getMenu();
    }

    public void show() {
        popup.show();
    }
}
