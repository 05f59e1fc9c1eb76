/*
 * Wraps one view model as a no-argument function that forwards each call to dismissVibeComposer.
 */
package com.app.pulsing.feature.profile.presentation

/**
 * Function reference to [OwnerProfileViewModel.dismissVibeComposer].
 */
internal class DismissVibeComposerReference(
    private val viewModel: OwnerProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.dismissVibeComposer()
    }
}
