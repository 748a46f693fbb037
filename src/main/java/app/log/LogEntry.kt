package app.log

/**
 * One logged entry that a log token stands for.
 */
data class LogEntry(val message: String)
