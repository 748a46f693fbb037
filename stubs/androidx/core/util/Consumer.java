package androidx.core.util;

/** Stand-in for androidx.core's Consumer (not served): takes one value. */
public interface Consumer<T> {
    void accept(T t);
}
