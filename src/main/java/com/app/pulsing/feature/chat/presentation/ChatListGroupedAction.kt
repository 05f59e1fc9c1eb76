/*
 * Forwards each Boolean it is called with to ChatListViewModel.grouped, as a callback.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatListGroupedAction(
    private val viewModel: ChatListViewModel,
) : (Boolean) -> Unit {
    override fun invoke(grouped: Boolean) {
        viewModel.grouped(grouped)
    }
}
