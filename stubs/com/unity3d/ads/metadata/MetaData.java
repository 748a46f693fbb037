package com.unity3d.ads.metadata;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

import standin.Trace;

/** Stand-in for Unity Ads' metadata (an ad service, not rebuilt): committed values are stored. */
public class MetaData {
    private final Context context;
    private final Map<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
        this.context = context.getApplicationContext();
    }

    public void set(String key, Object value) {
        values.put(key, value);
    }

    public void commit() {
        // Unity Ads stores metadata as JSON; this stub saves each value to SharedPreferences as
        // text.
        SharedPreferences.Editor editor = context.getSharedPreferences("unityads-metadata", Context.MODE_PRIVATE).edit();
        for (Map.Entry<String, Object> e : values.entrySet()) {
            editor.putString(e.getKey(), String.valueOf(e.getValue()));
            Trace.out("unity", "metadata " + e.getKey() + "=" + e.getValue());
        }
        editor.apply();
    }
}
