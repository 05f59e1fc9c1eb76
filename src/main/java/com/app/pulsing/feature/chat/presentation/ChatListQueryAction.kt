/*
 * Forwards each query text unchanged to ChatListViewModel.query, as a (String) -> Unit callback.
 */
package com.app.pulsing.feature.chat.presentation

private class ChatListQueryAction(
    private val viewModel: ChatListViewModel,
) : (String) -> Unit {
    override fun invoke(text: String) {
        viewModel.query(text)
    }
}
