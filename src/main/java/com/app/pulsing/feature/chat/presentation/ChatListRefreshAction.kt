/*
 * Forwards each no-argument call to ChatListViewModel.refresh, as a function object.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatListRefreshAction(
    private val viewModel: ChatListViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.refresh()
    }
}
