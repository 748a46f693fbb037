/*
 * Evaluates four expressions over a fixed variable map and prints each value, or the ParsingError
 * the expression throws. A name missing from the map, such as speed, looks up as null, and
 * warnings go to the second lambda. Any exception other than ParsingError ends main.
 */
package examples

import app.expression.ExpressionEvaluatorFactory
import app.expression.isVariableError
import evaluation.FunctionProvider
import parsing.ParsingError

/** app.expression: expressions over variables; a warning comes back through the callback. */
fun main() {
    val variables = mapOf("price" to 2.5, "count" to 4, "name" to "red", "stock" to 0)
    val evaluator = ExpressionEvaluatorFactory(object : FunctionProvider {})
        .createEvaluator({ variables[it] }, { println("warning: ${it.message}") })
    for (expression in listOf("price * count + 1", "name + ' car' == 'red car'", "count / stock", "speed > 10")) {
        try {
            println("$expression = ${evaluator.eval(expression)}")
        } catch (e: ParsingError) {
            println("$expression: ${e.reason} (variable error: ${e.isVariableError()}) ${e.message}")
        }
    }
}
