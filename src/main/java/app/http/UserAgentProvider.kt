/*
 * Returns the user agent string that the shared HTTP client sends.
 */
package app.http

interface UserAgentProvider {
    fun invoke(): String
}
