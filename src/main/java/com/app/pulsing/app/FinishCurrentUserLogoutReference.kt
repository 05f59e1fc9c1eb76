/*
 * Wraps the view model's finishCurrentUserLogout as a no-argument function value.
 */
package com.app.pulsing.app

internal class FinishCurrentUserLogoutReference(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.finishCurrentUserLogout()
    }
}
