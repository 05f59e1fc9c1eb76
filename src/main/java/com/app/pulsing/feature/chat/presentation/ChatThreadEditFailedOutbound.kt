/*
 * Adapts the view model's editFailedOutbound action into a no-argument callback.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatThreadEditFailedOutbound(private val viewModel: ChatThreadViewModel) : () -> Unit {
    override fun invoke() = viewModel.editFailedOutbound()
}
