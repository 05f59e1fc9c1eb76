/*
 * Wraps one view model as a no-argument function that forwards each call to dismissImageRemoval.
 */
package com.app.pulsing.feature.profile.presentation

/**
 * Function reference to [OwnerProfileViewModel.dismissImageRemoval].
 */
internal class DismissImageRemovalReference(
    private val viewModel: OwnerProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissImageRemoval()
    }
}
