/*
 * Callable that opens the bound conversation by passing only its id, not the whole object, to
 * onOpen.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatConversation

internal class ConversationOpenAction(
    private val onOpen: (String) -> Unit,
    private val conversation: ChatConversation
) : () -> Unit {
    override fun invoke() {
        onOpen(conversation.id)
    }
}
