/*
 * Wraps ChatInitiationViewModel.send as a function object, passing the caller's handoff callback
 * to the view model unchanged.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatInitiationSendAction(
    private val viewModel: ChatInitiationViewModel,
) : ((ChatConversationHandoff) -> Unit) -> Unit {
    override fun invoke(onHandoff: (ChatConversationHandoff) -> Unit) {
        viewModel.send(onHandoff)
    }
}
