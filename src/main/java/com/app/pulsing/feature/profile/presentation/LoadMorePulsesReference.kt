/*
 * Wraps one view model as a no-argument function that forwards each call to loadMorePulses.
 */
package com.app.pulsing.feature.profile.presentation

/**
 * Function reference to [OwnerProfileViewModel.loadMorePulses].
 */
internal class LoadMorePulsesReference(
    private val viewModel: OwnerProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMorePulses()
    }
}
