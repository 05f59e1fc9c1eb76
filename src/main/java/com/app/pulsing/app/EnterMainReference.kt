/*
 * Wraps the view model's enterMain as a no-argument function value.
 */
package com.app.pulsing.app

internal class EnterMainReference(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.enterMain()
    }
}
