/*
 * Second invokable action that calls the same retryUpdateGate method on the view model.
 */
package com.app.pulsing.app

internal class RetryUpdateGateAlternateAction(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retryUpdateGate()
    }
}
