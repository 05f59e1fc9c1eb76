/*
 * Wraps one view model as a (String) -> Unit that hands each text unchanged to updateVibeText.
 */
package com.app.pulsing.feature.profile.presentation

/**
 * Function reference to [OwnerProfileViewModel.updateVibeText].
 */
internal class UpdateVibeTextReference(
    private val viewModel: OwnerProfileViewModel,
) : (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.updateVibeText(text)
    }
}
