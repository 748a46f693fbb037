package standin;

import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

/**
 * Stand-in support for stubs/: each stand-in reports what it was asked to do as one line
 * "who <- call", printed for the start command and kept for tests.
 */
public final class Trace {
    private static final List<String> LINES = Collections.synchronizedList(new ArrayList<>());

    private Trace() {
    }

    public static void out(String who, String what) {
        String line = who + " <- " + what;
        LINES.add(line);
        System.out.println(line);
    }

    public static List<String> lines() {
        synchronized (LINES) {
            return new ArrayList<>(LINES);
        }
    }

    public static void clear() {
        LINES.clear();
    }

    /** A bundle as {k=v, ...} with sorted keys, or {} for null. */
    public static String bundle(Bundle b) {
        if (b == null) return "{}";
        StringBuilder sb = new StringBuilder("{");
        for (String k : new TreeSet<>(b.keySet())) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(k).append('=').append(b.get(k));
        }
        return sb.append('}').toString();
    }

    /** The running application, as the platform's SDKs reach it without being handed a context. */
    public static Application app() {
        return android.app.ActivityThread.currentApplication();
    }
}
