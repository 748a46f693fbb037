package ads.mediation2;

import androidx.annotation.NonNull;

/**
 * Supplies the internal model representation of an ad.
 */
public interface ModelSupplier {

    /**
     * The returned item is never null.
     */
    @NonNull
    AdItem getAdItem();

}
