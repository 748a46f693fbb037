/*
 * Kinds of event a companion controller emits to its collectors.
 */
package companion.controller

enum class CompanionEvent {
    DisplayStarted,
    Error,
    ClickThrough
}
