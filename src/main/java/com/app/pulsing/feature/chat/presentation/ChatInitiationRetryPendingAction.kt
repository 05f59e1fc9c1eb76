/*
 * Adapts ChatInitiationViewModel.retryPending into a function that takes the handoff callback and
 * passes it straight to the view model.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatInitiationRetryPendingAction(
    private val viewModel: ChatInitiationViewModel,
) : ((ChatConversationHandoff) -> Unit) -> Unit {
    override fun invoke(onHandoff: (ChatConversationHandoff) -> Unit) {
        viewModel.retryPending(onHandoff)
    }
}
