/*
 * Adapts the view model's cancelReply action into a no-argument callback.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatThreadCancelReply(private val viewModel: ChatThreadViewModel) : () -> Unit {
    override fun invoke() = viewModel.cancelReply()
}
