/*
 * Forwards each no-argument call to ChatListViewModel.loadMore, as a function object.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatListLoadMoreAction(
    private val viewModel: ChatListViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.loadMore()
    }
}
