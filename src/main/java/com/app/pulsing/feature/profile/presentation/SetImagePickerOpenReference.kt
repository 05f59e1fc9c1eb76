/*
 * Wraps one view model as a Boolean-taking function that passes each value on to
 * setImagePickerOpen.
 */
package com.app.pulsing.feature.profile.presentation

/**
 * Function reference to [OwnerProfileViewModel.setImagePickerOpen].
 */
internal class SetImagePickerOpenReference(
    private val viewModel: OwnerProfileViewModel,
) : (Boolean) -> Unit {
    override fun invoke(open: Boolean) {
        viewModel.setImagePickerOpen(open)
    }
}
