/*
 * Serves config from the app's defaults XML and from system properties named remote_config.KEY
 * instead of the Remote Config backend, and every call returns an already-completed task.
 */
package com.google.firebase.remoteconfig;

import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import standin.Trace;

/**
 * Stand-in for Firebase Remote Config (not served). Defaults come from the app's defaults XML;
 * the "server" is this machine's system properties named remote_config.KEY, which a fetch reads
 * and activate makes active. One instance per application.
 */
public class FirebaseRemoteConfig {
    public static final String PROPERTY_PREFIX = "remote_config.";
    private static FirebaseRemoteConfig instance;
    private final android.app.Application app = Trace.app();

    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> fetched;
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private int lastFetchStatus = 0;
    private long fetchTimeMillis = 0;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null || instance.app != Trace.app()) instance = new FirebaseRemoteConfig();
        return instance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(int xmlResId) {
        try (XmlResourceParser parser = Trace.app().getResources().getXml(xmlResId)) {
            String key = null;
            String tag = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlPullParser.TEXT && "value".equals(tag) && key != null) {
                    defaults.put(key, parser.getText().trim());
                } else if (event == XmlPullParser.END_TAG) {
                    tag = null;
                }
            }
            return Tasks.forResult(null);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    /** Reads the remote values; a fetch within the minimum interval of the last one is skipped. */
    public synchronized Task<Void> fetch() {
        long now = System.currentTimeMillis();
        if (fetched != null && now - fetchTimeMillis < settings.getMinimumFetchIntervalInSeconds() * 1000L) {
            return Tasks.forResult(null);
        }
        Map<String, String> values = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith(PROPERTY_PREFIX)) {
                values.put(name.substring(PROPERTY_PREFIX.length()), System.getProperty(name));
            }
        }
        fetched = values;
        fetchTimeMillis = now;
        // Always success (-1); the real SDK can also report a failed or throttled fetch.
        lastFetchStatus = -1;
        Trace.out("remote config", "fetch() " + new TreeMap<>(values));
        return Tasks.forResult(null);
    }

    /** Makes the last fetched values active; true when they changed. */
    public synchronized Task<Boolean> activate() {
        if (fetched == null || fetched.equals(active)) return Tasks.forResult(false);
        active.clear();
        active.putAll(fetched);
        return Tasks.forResult(true);
    }

    public synchronized Task<Boolean> fetchAndActivate() {
        fetch();
        return activate();
    }

    private FirebaseRemoteConfigValue value(String key) {
        if (active.containsKey(key)) return new FirebaseRemoteConfigValue(active.get(key), 2);
        if (defaults.containsKey(key)) return new FirebaseRemoteConfigValue(defaults.get(key), 1);
        return new FirebaseRemoteConfigValue("", 0);
    }

    public synchronized long getLong(String key) {
        return value(key).asLong();
    }

    public synchronized String getString(String key) {
        return value(key).asString();
    }

    public synchronized Map<String, FirebaseRemoteConfigValue> getAll() {
        Map<String, FirebaseRemoteConfigValue> all = new HashMap<>();
        for (String key : defaults.keySet()) all.put(key, value(key));
        for (String key : active.keySet()) all.put(key, value(key));
        return all;
    }

    public synchronized FirebaseRemoteConfigInfo getInfo() {
        // The real info also carries the config settings, but this one holds only the status and
        // time.
        return new FirebaseRemoteConfigInfo(lastFetchStatus, fetchTimeMillis);
    }
}
