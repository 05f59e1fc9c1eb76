/*
 * Wraps one view model as a no-argument function that forwards each call to refreshPulses.
 */
package com.app.pulsing.feature.profile.presentation

/**
 * Function reference to [OwnerProfileViewModel.refreshPulses].
 */
internal class RefreshPulsesReference(
    private val viewModel: OwnerProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refreshPulses()
    }
}
