/*
 * Invokable action that asks the view model to dismiss the network-unavailable dialog when
 * dismissal is allowed.
 */
package com.app.pulsing.app

internal class DismissNetworkUnavailableAction(
    private val viewModel: PulsingAppViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissNetworkUnavailableDialog()
    }
}
