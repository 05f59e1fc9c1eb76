/*
 * Wraps one view model as a no-argument function that forwards each call to dismissVibeError.
 */
package com.app.pulsing.feature.profile.presentation

/**
 * Function reference to [OwnerProfileViewModel.dismissVibeError].
 */
internal class DismissVibeErrorReference(
    private val viewModel: OwnerProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissVibeError()
    }
}
