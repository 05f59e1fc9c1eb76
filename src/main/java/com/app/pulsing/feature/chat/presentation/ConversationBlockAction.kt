/*
 * Callable bound to one conversation that first clears the open menu by passing null, then hands
 * the conversation to onBlock.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatConversation

internal class ConversationBlockAction(
    private val onMenuChange: (String?) -> Unit,
    private val onBlock: (ChatConversation) -> Unit,
    private val conversation: ChatConversation
) : () -> Unit {
    override fun invoke() {
        onMenuChange(null)
        onBlock(conversation)
    }
}
