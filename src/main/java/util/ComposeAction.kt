package util

/**
 * Supplies a value when it is needed rather than when it is handed on.
 */
typealias ComposeAction<T> = () -> T
