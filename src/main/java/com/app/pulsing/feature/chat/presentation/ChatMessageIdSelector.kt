/*
 * Turns a chat message into its id string, as a reusable function object.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatMessage

private object ChatMessageIdSelector : (ChatMessage) -> String {
    override fun invoke(message: ChatMessage): String = message.id
}
