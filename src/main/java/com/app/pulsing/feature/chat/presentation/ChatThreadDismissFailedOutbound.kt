/*
 * Adapts the view model's dismissFailedOutbound action into a no-argument callback.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatThreadDismissFailedOutbound(private val viewModel: ChatThreadViewModel) : () -> Unit {
    override fun invoke() = viewModel.dismissFailedOutbound()
}
