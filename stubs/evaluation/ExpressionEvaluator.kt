// Stand-in for DivKit's expression evaluator (not served): numbers, 'strings', boolean results,
// variables, + - * /, comparisons and parentheses.
package evaluation

import parsing.ParsingError
import parsing.ParsingErrorReason

/** Gives a variable's value by name, or null when there is no such variable. */
fun interface VariableProvider {
    fun get(name: String): Any?
}

/** The functions an expression may call; the evaluator here has no function calls. */
interface FunctionProvider

/** An expression as written. */
class Evaluable(val rawExpression: String)

/**
 * Evaluates an expression to a Double, String or Boolean. A division by zero is sent as a
 * warning and gives an infinite or NaN result; anything else wrong throws a ParsingError.
 */
class ExpressionEvaluator(
    private val variableProvider: VariableProvider,
    private val functionProvider: FunctionProvider,
    private val warningSender: (String, Evaluable) -> Unit,
) {
    fun eval(expression: String): Any {
        val evaluable = Evaluable(expression)
        val parser = Parser(evaluable)
        val value = parser.comparison()
        if (parser.more()) parser.fail()
        return value
    }

    private inner class Parser(private val evaluable: Evaluable) {
        private val text = evaluable.rawExpression
        private var pos = 0

        fun more(): Boolean {
            while (pos < text.length && text[pos] == ' ') pos++
            return pos < text.length
        }

        fun fail(): Nothing =
            throw ParsingError(ParsingErrorReason.SYNTAX_ERROR, "Unexpected token at $pos in '$text'")

        private fun take(op: String): Boolean {
            if (!more() || !text.startsWith(op, pos)) return false
            pos += op.length
            return true
        }

        fun comparison(): Any {
            val left = additive()
            // Only these six comparisons and + - * / are read; DivKit's &&, ||, !, % and ?: end in
            // a syntax error here.
            val op = listOf("==", "!=", "<=", ">=", "<", ">").firstOrNull { take(it) } ?: return left
            val right = additive()
            if (left::class != right::class) mismatch(op, left, right)
            return when (op) {
                "==" -> left == right
                "!=" -> left != right
                else -> {
                    val order = when (left) {
                        is Double -> left.compareTo(right as Double)
                        is String -> left.compareTo(right as String)
                        else -> mismatch(op, left, right)
                    }
                    when (op) { "<" -> order < 0; "<=" -> order <= 0; ">" -> order > 0; else -> order >= 0 }
                }
            }
        }

        private fun additive(): Any {
            var left = term()
            while (true) {
                left = when {
                    take("+") -> term().let { right ->
                        when {
                            left is Double && right is Double -> left + right
                            left is String && right is String -> left + right
                            else -> mismatch("+", left, right)
                        }
                    }
                    take("-") -> number("-", left, term()) { a, b -> a - b }
                    else -> return left
                }
            }
        }

        private fun term(): Any {
            var left = primary()
            while (true) {
                left = when {
                    take("*") -> number("*", left, primary()) { a, b -> a * b }
                    take("/") -> number("/", left, primary()) { a, b ->
                        if (b == 0.0) warningSender("Division by zero", evaluable)
                        a / b
                    }
                    else -> return left
                }
            }
        }

        private fun primary(): Any {
            if (!more()) fail()
            val start = pos
            val c = text[pos]
            return when {
                take("(") -> comparison().also { if (!take(")")) fail() }
                c == '\'' -> {
                    val end = text.indexOf('\'', pos + 1)
                    if (end < 0) fail()
                    pos = end + 1
                    text.substring(start + 1, end)
                }
                // Each number literal becomes a Double; DivKit keeps integer literals as integers,
                // a type apart from numbers.
                c.isDigit() -> {
                    while (pos < text.length && (text[pos].isDigit() || text[pos] == '.')) pos++
                    text.substring(start, pos).toDoubleOrNull() ?: fail()
                }
                // Every name is looked up as a variable, so true and false, which DivKit reads as
                // boolean literals, must be variables here.
                c.isLetter() || c == '_' -> {
                    while (pos < text.length && (text[pos].isLetterOrDigit() || text[pos] == '_')) pos++
                    variable(text.substring(start, pos))
                }
                else -> fail()
            }
        }

        /**
         * A Number variable comes back as a Double, so integer and number variables, which DivKit
         * keeps apart, mix freely here.
         */
        private fun variable(name: String): Any = when (val value = variableProvider.get(name)) {
            null -> throw ParsingError(ParsingErrorReason.MISSING_VARIABLE, "Variable '$name' is missing")
            is Number -> value.toDouble()
            is String, is Boolean -> value
            else -> throw ParsingError(ParsingErrorReason.INVALID_VALUE, "Variable '$name' holds $value")
        }

        private fun number(op: String, left: Any, right: Any, f: (Double, Double) -> Double): Double =
            if (left is Double && right is Double) f(left, right) else mismatch(op, left, right)

        private fun mismatch(op: String, left: Any, right: Any): Nothing = throw ParsingError(
            ParsingErrorReason.TYPE_MISMATCH, "Can't apply $op to $left and $right in '$text'")
    }
}
