/*
 * Forwards events by reflection to an optional plugin class, so the SDK runs whether or not that
 * class is on the classpath. The class is looked up once, when the lazily created singleton is
 * built. After that, trackEvent fetches the plugin's static INSTANCE and calls its trackEvent with
 * the AdConfig context on each call.
 */
package ad.revenue;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import sdk.AdConfig;

public class EventReporter {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile EventReporter instance;
    /**
     * Stays null when the plugin is absent, which makes trackEvent a no-op for the life of the
     * singleton.
     */
    public @Nullable Class<?> pluginClass;

    public EventReporter() {
        try {
            pluginClass = Class.forName("com.adsdk.oxtaplugin.OxTAPlugin");
        } catch (ClassNotFoundException e) {
            AdLog.logDebug("OxTAPlugin not found");
        }
    }

    public static EventReporter getInstance() {
        if (instance == null) {
            synchronized (EventReporter.class) {
                if (instance == null) {
                    instance = new EventReporter();
                }
            }
        }

        return instance;
    }

    public void trackEvent(@NonNull String eventName, @Nullable Bundle params) {
        if (!AdConfig.getInstance().isEnabled()) {
            return;
        }

        if (pluginClass == null) {
            return;
        }

        try {
            Context context = AdConfig.getInstance().getContext();

            Field instanceField = pluginClass.getField("INSTANCE");
            Object instance = instanceField.get(null);

            // The field and method are looked up again on each call; a missing or inaccessible
            // member, or an exception thrown inside the plugin, is logged and not rethrown.
            Method method = pluginClass.getDeclaredMethod("trackEvent", Context.class, String.class, Bundle.class);
            method.invoke(instance, context, eventName, params);

        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            AdLog.logError("Internal error in OxTAPlugin:" + e);
        }
    }
}
