/*
 * Builds an evaluator with a FunctionProvider that adds nothing, a variable lookup over a fixed
 * map and a callback that keeps each warning message. The tests then check results, warnings and
 * how ParsingError classifies failures.
 */
package app.expression

import evaluation.FunctionProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import parsing.ParsingError

class ExpressionEvaluatorFactoryTest {
    private val warnings = mutableListOf<String?>()
    private val variables = mapOf("price" to 2.5, "count" to 4, "name" to "red", "stock" to 0, "tags" to listOf(1))
    private val evaluator = ExpressionEvaluatorFactory(object : FunctionProvider {})
        .createEvaluator({ variables[it] }, { warnings.add(it.message) })

    /**
     * Returns the ParsingError an expression raises, and fails the test if the expression
     * evaluates.
     */
    private fun error(expression: String) = try {
        evaluator.eval(expression)
        throw AssertionError("$expression evaluated")
    } catch (e: ParsingError) {
        e
    }

    @Test
    fun evaluatesWithVariables() {
        // 1 + 2.5 * 4 = 11.0; mixing the Int count with a Double gives a Double.
        assertEquals(11.0, evaluator.eval("1 + price * count"))
        assertEquals(true, evaluator.eval("(name + ' car') == 'red car'"))
        assertEquals(false, evaluator.eval("price >= count"))
    }

    @Test
    fun warningReachesTheCallbackNamingTheExpression() {
        // Dividing 4 by 0 yields infinity instead of an error, and the warning goes to the
        // callback.
        assertEquals(Double.POSITIVE_INFINITY, evaluator.eval("count / stock"))
        assertEquals(listOf("Warning occurred while evaluating 'count / stock': Division by zero"), warnings)
    }

    @Test
    fun onlyVariableAndValueErrorsAreVariableErrors() {
        // An unknown variable, a list in arithmetic and subtracting from a string count as
        // variable errors; an incomplete expression does not.
        assertTrue(error("speed > 1").isVariableError())
        assertTrue(error("tags + 1").isVariableError())
        assertTrue(error("name - 1").isVariableError())
        assertFalse(error("price *").isVariableError())
    }
}
