/*
 * Invokable action that asks the view model to run the update gate check again.
 */
package com.app.pulsing.app

internal class RetryUpdateGateAction(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retryUpdateGate()
    }
}
