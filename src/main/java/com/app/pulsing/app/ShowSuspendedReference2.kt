/*
 * Forwards each message to showSuspended exactly as ShowSuspendedReference does.
 */
package com.app.pulsing.app

internal class ShowSuspendedReference2(
    private val viewModel: PulsingAppViewModel,
) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.showSuspended(message)
    }
}
