/*
 * Exposes ChatInitiationViewModel.draft as a (String) -> Unit function, passing each text through
 * unchanged.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatInitiationDraftAction(
    private val viewModel: ChatInitiationViewModel,
) : (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.draft(text)
    }
}
