/*
 * Invokable action that hides the first-pulse success dialog through the view model.
 */
package com.app.pulsing.app

internal class DismissFirstPulseSuccessAction(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissFirstPulseSuccess()
    }
}
