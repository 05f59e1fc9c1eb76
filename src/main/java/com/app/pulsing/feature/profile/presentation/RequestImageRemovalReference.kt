/*
 * Wraps one view model as a no-argument function that forwards each call to requestImageRemoval.
 */
package com.app.pulsing.feature.profile.presentation

/**
 * Function reference to [OwnerProfileViewModel.requestImageRemoval].
 */
internal class RequestImageRemovalReference(
    private val viewModel: OwnerProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.requestImageRemoval()
    }
}
