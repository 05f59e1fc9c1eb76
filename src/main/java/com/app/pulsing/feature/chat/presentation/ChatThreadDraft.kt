/*
 * Passes each text value it receives to the view model's draft method.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatThreadDraft(private val viewModel: ChatThreadViewModel) : (String) -> Unit {
    override fun invoke(text: String) = viewModel.draft(text)
}
