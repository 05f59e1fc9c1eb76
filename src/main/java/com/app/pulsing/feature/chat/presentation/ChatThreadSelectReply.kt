/*
 * Adapts selectReply into a callback that takes a chat message and forwards it unchanged.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatMessage

private class ChatThreadSelectReply(private val viewModel: ChatThreadViewModel) : (ChatMessage) -> Unit {
    override fun invoke(message: ChatMessage) = viewModel.selectReply(message)
}
