/*
 * Read-only holder for an image asset: its width and height, a URL declared non-null, and an icon
 * Drawable that may be null.
 */
package ads.mediation2;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MediaAsset {

    private int width;

    private int height;

    @NonNull
    private String url;

    @Nullable
    private Drawable icon;

    public @Nullable Drawable getIcon() {
        return icon;
    }

    public int getHeight() {
        return height;
    }

    public @NonNull String getUrl() {
        return url;
    }

    public int getWidth() {
        return width;
    }

}
