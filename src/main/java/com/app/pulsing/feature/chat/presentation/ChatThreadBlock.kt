/*
 * Adapts the view model's block action into a no-argument callback.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatThreadBlock(private val viewModel: ChatThreadViewModel) : () -> Unit {
    override fun invoke() = viewModel.block()
}
