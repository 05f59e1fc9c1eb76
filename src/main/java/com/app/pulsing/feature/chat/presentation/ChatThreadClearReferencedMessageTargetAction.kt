/*
 * Exposes ChatThreadViewModel.clearReferencedMessageTarget as a no-argument function object that
 * forwards each call unchanged.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatThreadClearReferencedMessageTargetAction(
    private val viewModel: ChatThreadViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearReferencedMessageTarget()
    }
}
