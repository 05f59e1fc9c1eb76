/*
 * Wraps the view model's dismissOptionalUpdate as a no-argument function value.
 */
package com.app.pulsing.app

internal class DismissOptionalUpdateReference(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissOptionalUpdate()
    }
}
