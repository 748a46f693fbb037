/*
 * Builds ExpressionEvaluator instances that share one FunctionProvider but take a separate
 * VariableProvider on each call. Each warning is wrapped in a Throwable whose message names the
 * raw expression.
 */
package app.expression

import evaluation.ExpressionEvaluator
import evaluation.FunctionProvider
import evaluation.VariableProvider

internal class ExpressionEvaluatorFactory(
    private val functionProvider: FunctionProvider,
) {
    fun createEvaluator(
        variableProvider: VariableProvider,
        onWarning: (Throwable) -> Unit,
    ): ExpressionEvaluator = ExpressionEvaluator(
        variableProvider,
        functionProvider,
        { warning, evaluable ->
            onWarning(
                Throwable(
                    "Warning occurred while evaluating '${evaluable.rawExpression}': $warning"
                )
            )
        }
    )
}
