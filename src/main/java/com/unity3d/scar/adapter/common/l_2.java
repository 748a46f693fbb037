/*
 * Carries one adapter error: its c_2 kind, a message and any extra arguments, under a fixed
 * domain, with a one-line text form.
 */
package com.unity3d.scar.adapter.common;

import java.util.Arrays;

/** An adapter error: its kind, a detail message and the arguments reported with it. */
public class l_2 {
    private final c_2 code;
    private final String description;
    private final Object[] arguments;

    public l_2(c_2 code, String description, Object... arguments) {
        this.code = code;
        this.description = description;
        this.arguments = arguments;
    }

    public c_2 getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    public String getDomain() {
        return "SCAR";
    }

    @Override
    public String toString() {
        // Example: INTERNAL_LOAD_ERROR, "timeout" and argument 3 give "SCAR INTERNAL_LOAD_ERROR:
        // timeout [3]"; no arguments print "[]".
        return getDomain() + " " + code + ": " + description + " " + Arrays.toString(arguments);
    }
}
