package app.valtenia

/**
 * Names one log token.
 */
data class LogId(val id: String)
