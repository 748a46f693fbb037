/*
 * Abstract mediation adapter whose subclasses must load an ad from a context, an AdRequest2 and
 * two maps of extras and metadata.
 */
package ads.mediation2;

import android.content.Context;

import androidx.annotation.NonNull;

import java.util.Map;

import mediation.BaseAdapter;

public abstract class AdAdapter extends BaseAdapter {

    public abstract void loadAd(
            @NonNull Context context,
            @NonNull AdRequest2 description,
            @NonNull Map<String, Object> extras,
            @NonNull Map<String, String> metadata);

}
