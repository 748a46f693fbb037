/*
 * Shows an androidx PopupMenu each time a view is clicked. getClickListener returns a listener,
 * and each click builds a new menu with the current menuGravity. The menu goes to the
 * PopupListener to fill before it is shown, and the listener is told once it is on screen. The
 * setters return the helper so calls can be chained, and a listener or gravity set after the click
 * listener is attached still applies to the next click.
 */
package popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.PopupMenu;

import com.yandex.div.R;

public class PopupMenuHelper {
    private int gravity = 51;
    @ColorInt
    private int color = -1;
    @IntRange(from = 0, to = 255)
    private int alpha = 0xFF;
    private int menuGravity = 83;
    @DrawableRes
    private int iconRes = R.drawable.b;
    @NonNull
    private final Context context;
    @NonNull
    private final View anchor;
    @DimenRes
    private final int xOffsetRes;
    @DimenRes
    private final int yOffsetRes;
    @Nullable
    private final ViewGroup container;
    @Nullable
    private PopupListener listener;
    @Nullable
    private View[] hiddenViews = null;
    @Nullable
    private View[] visibleViews = null;
    /**
     * Holds the last menu shown; it stays null until the first click.
     */
    @Nullable
    private PopupMenu menu;
    private boolean expanded = false;

    /**
     * Passes two default dimension resources as the offsets to the full constructor.
     */
    public PopupMenuHelper(@NonNull Context context, @NonNull View anchor, @Nullable ViewGroup container) {
        this(context, anchor, container, R.dimen.d, R.dimen.e);
    }

    public PopupMenuHelper(@NonNull Context context, @NonNull View anchor,
                           @Nullable ViewGroup container,
                           @DimenRes int xOffsetRes, @DimenRes int yOffsetRes) {
        this.context = context;
        this.anchor = anchor;
        this.container = container;
        this.xOffsetRes = xOffsetRes;
        this.yOffsetRes = yOffsetRes;
    }

    /**
     * The menu is anchored at the clicked view v and uses its context, not the anchor field.
     * onMenuCreated runs before show so the listener can add items. Each click replaces the
     * PopupMenu stored in menu, and the earlier one is not dismissed here.
     */
    private void showMenu(View v) {
        PopupMenu menu = new PopupMenu(v.getContext(), v, menuGravity);
        if (listener != null) {
            listener.onMenuCreated(menu);
        }
        menu.show();
        if (listener != null) {
            listener.onMenuShown();
        }
        this.menu = menu;
    }

    public interface PopupListener {
        void onMenuCreated(@NonNull PopupMenu menu);

        void onMenuShown();

        /**
         * Makes onMenuShown do nothing, so a subclass only has to write onMenuCreated.
         */
        abstract class EmptyPopupListener implements PopupListener {
            @Override
            public void onMenuShown() {
            }
        }
    }

    /**
     * Each call returns a new method reference, but all of them share this helper's listener,
     * gravity and menu field.
     */
    public View.OnClickListener getClickListener() {
        return this::showMenu;
    }

    @NonNull
    public PopupMenuHelper setListener(@NonNull PopupListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Stores the gravity for menus built by later clicks; a menu already shown keeps its gravity.
     */
    @NonNull
    public PopupMenuHelper setGravity(int gravity) {
        this.menuGravity = gravity;
        return this;
    }
}
