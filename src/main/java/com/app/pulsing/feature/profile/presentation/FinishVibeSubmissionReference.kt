/*
 * Wraps one view model as a no-argument function that forwards every call to finishVibeSubmission
 * on it.
 */
package com.app.pulsing.feature.profile.presentation

/**
 * Function reference to [OwnerProfileViewModel.finishVibeSubmission].
 */
internal class FinishVibeSubmissionReference(
    private val viewModel: OwnerProfileViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.finishVibeSubmission()
    }
}
