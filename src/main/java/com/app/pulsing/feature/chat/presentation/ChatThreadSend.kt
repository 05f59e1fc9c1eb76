/*
 * Adapts the view model's send action into a no-argument callback.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatThreadSend(private val viewModel: ChatThreadViewModel) : () -> Unit {
    override fun invoke() = viewModel.send()
}
