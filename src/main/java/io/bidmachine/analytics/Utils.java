package io.bidmachine.analytics;

import java.util.ArrayList;
import java.util.List;

public final class Utils {
    private Utils() {
    }

    /** The list in consecutive parts of at most size items. */
    public static <T> List<List<T>> split(List<T> list, int size) {
        List<List<T>> parts = new ArrayList<>();
        // size must be positive. With size 2, [a, b, c] gives [[a, b], [c]]; an empty list gives
        // no parts. Each part is a copy, not a view.
        for (int i = 0; i < list.size(); i += size) {
            parts.add(new ArrayList<>(list.subList(i, Math.min(list.size(), i + size))));
        }
        return parts;
    }
}
