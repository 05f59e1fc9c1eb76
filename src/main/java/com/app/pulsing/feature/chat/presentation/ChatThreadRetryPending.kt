/*
 * Adapts the view model's retryPending action into a no-argument callback.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatThreadRetryPending(private val viewModel: ChatThreadViewModel) : () -> Unit {
    override fun invoke() = viewModel.retryPending()
}
