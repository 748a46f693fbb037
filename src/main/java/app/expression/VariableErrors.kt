/*
 * Classifies a ParsingError as variable-related when its reason is a missing variable, an invalid
 * value or a type mismatch.
 */
package app.expression

import parsing.ParsingError
import parsing.ParsingErrorReason

internal fun ParsingError.isVariableError(): Boolean {
    return this.isVariableErrorType()
}

private fun ParsingError.isVariableErrorType(): Boolean {
    return reason == ParsingErrorReason.MISSING_VARIABLE ||
            reason == ParsingErrorReason.INVALID_VALUE ||
            reason == ParsingErrorReason.TYPE_MISMATCH
}
