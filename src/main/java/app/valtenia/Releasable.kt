/*
 * Declares one release method; implementers decide what releasing means.
 */
package app.valtenia

interface Releasable {
    fun release()
}
