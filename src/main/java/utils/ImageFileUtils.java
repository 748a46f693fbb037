package utils;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Locale;

public class ImageFileUtils {
    /**
     * Matched against the lower-cased text after the last dot: "photo.JPG" matches, "a.jpg.zip"
     * and "noext" don't.
     */
    private static final String[] IMAGE_EXTENSIONS = {"jpg", "jpeg", "png", "gif", "webp", "bmp", "heic", "heif"};

    /**
     * The name users see for the notification channel: the app's label.
     */
    public static String getNotificationChannelName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The bundle as a JSON object text; "{}" for null. Values keep their JSON type where they have
     * one, anything else is written as its string form.
     */
    public static String bundleToJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    // A JSONException, such as a NaN or infinite double, drops only that key.
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (JSONException e) {
                    Log.w("ImageFileUtils", "bundleToJson: " + key, e);
                }
            }
        }
        return json.toString();
    }

    /**
     * A JSON object text as a bundle: Integer stays int, Long long, other numbers become double,
     * booleans stay boolean, everything else is stored as its string form. Null for an empty or
     * malformed text.
     */
    public static Bundle jsonToBundle(String json) {
        // Null and "" give null, as malformed text does.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject obj = new JSONObject(json);
            Bundle bundle = new Bundle();
            Iterator<String> it = obj.keys();
            while (it.hasNext()) {
                String key = it.next();
                Object value = obj.opt(key);
                // org.json parses whole numbers as Integer when they fit and Long otherwise:
                // {"a":1} gives an int, {"b":5000000000} a long, {"c":1.5} a double.
                if (value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    bundle.putLong(key, (Long) value);
                } else if (value instanceof Number) {
                    bundle.putDouble(key, ((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else {
                    // Nested objects and arrays are kept as their JSON text.
                    bundle.putString(key, obj.optString(key));
                }
            }
            return bundle;
        } catch (JSONException e) {
            Log.w("ImageFileUtils", "jsonToBundle: " + e.getMessage());
            return null;
        }
    }

    /**
     * Manufacturer and model, e.g. "Google Pixel 7"; the model alone when it already names the
     * maker.
     */
    public static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
        String model = Build.MODEL == null ? "" : Build.MODEL;
        // Compared in lower case with Locale.ROOT, so the device language does not change the
        // result: "Google" with model "Google Pixel 7" gives the model alone.
        if (model.toLowerCase(Locale.ROOT).startsWith(manufacturer.toLowerCase(Locale.ROOT))) {
            return model;
        }
        return manufacturer + " " + model;
    }

    /**
     * Density-independent pixels to pixels on this screen.
     */
    public static float dpToPx(Context context, float dp) {
        // No rounding: at density 2.0, 16 dp gives 32.0 px.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * True for a file name with a common image extension, in any case.
     */
    public static boolean isImageFile(String fileName) {
        if (fileName == null) {
            return false;
        }
        // A name ending in "." yields an empty extension and so false.
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return false;
        }
        String extension = fileName.substring(dot + 1).toLowerCase(Locale.ROOT);
        for (String e : IMAGE_EXTENSIONS) {
            if (e.equals(extension)) {
                return true;
            }
        }
        return false;
    }
}
