/*
 * Forwards each no-argument call to ChatThreadViewModel.loadOlder, as a function object.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatThreadLoadOlderAction(
    private val viewModel: ChatThreadViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadOlder()
    }
}
