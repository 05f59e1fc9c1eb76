/*
 * Forwards to the view model's enterMain exactly as EnterMainReference does.
 */
package com.app.pulsing.app

internal class EnterMainReference2(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.enterMain()
    }
}
