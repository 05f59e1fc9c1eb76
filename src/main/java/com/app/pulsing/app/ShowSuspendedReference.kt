/*
 * Forwards each message to the view model's showSuspended as a function value.
 */
package com.app.pulsing.app

internal class ShowSuspendedReference(
    private val viewModel: PulsingAppViewModel,
) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.showSuspended(message)
    }
}
