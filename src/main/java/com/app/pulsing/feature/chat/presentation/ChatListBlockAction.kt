/*
 * Exposes ChatListViewModel.block as a (ChatConversation) -> Unit callback, handing each
 * conversation it receives to the view model.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatConversation

private class ChatListBlockAction(
    private val viewModel: ChatListViewModel,
) : (ChatConversation) -> Unit {
    override fun invoke(conversation: ChatConversation) {
        viewModel.block(conversation)
    }
}
