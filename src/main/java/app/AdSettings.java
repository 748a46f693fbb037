package app;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's ad settings (unit ids and switches) as text values by key.
 */
public class AdSettings {
    private final Map<String, String> values;

    public AdSettings(Map<String, String> values) {
        // The map is copied, so later changes to the caller's map don't show here.
        this.values = new HashMap<>(values);
    }

    /** The value, or null when the key is absent. */
    public String getString(String key) {
        return values.get(key);
    }

    /** The value as a number; 0 when absent or not a number. */
    public int getInt(String key) {
        try {
            // A missing key makes trim throw, and a non-number makes parseInt throw; both end up
            // as 0. For example, " 42 " gives 42.
            return Integer.parseInt(values.get(key).trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** True for "true" (any case) or "1". */
    public boolean getBoolean(String key) {
        String value = values.get(key);
        // Surrounding spaces are ignored: " 1 " and "TRUE" give true, while "yes" and null give
        // false.
        return !TextUtils.isEmpty(value) && ("1".equals(value.trim()) || Boolean.parseBoolean(value.trim()));
    }
}
