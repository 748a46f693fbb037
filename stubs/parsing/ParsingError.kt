// Stand-in for DivKit's expression parsing errors (not served).
package parsing

enum class ParsingErrorReason { MISSING_VARIABLE, INVALID_VALUE, TYPE_MISMATCH, SYNTAX_ERROR }

/** Why an expression could not be evaluated. */
class ParsingError(val reason: ParsingErrorReason, message: String) : RuntimeException(message)
