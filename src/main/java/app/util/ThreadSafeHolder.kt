package app.util

import java.util.Collections

/**
 * Holds values for many threads: set adds one, reset removes it, get gives the held values as
 * one synchronized list (always the same list, so callers lock on it to copy it).
 */
class ThreadSafeHolder<T> {
    /**
     * Synchronized calls make single adds and removes safe across threads. Iterating still needs
     * the list's lock.
     */
    private val values: MutableList<T> = Collections.synchronizedList(mutableListOf())

    fun set(value: T) {
        values.add(value)
    }

    fun get(): List<T> = values

    fun reset(value: T) {
        values.remove(value)
    }
}
