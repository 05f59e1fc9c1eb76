/*
 * Callable bound to one conversation that clears the open menu with null first, then hands the
 * conversation to onBlock.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatConversation

internal class GoalConversationBlockAction(
    private val onMenuChange: (String?) -> Unit,
    private val onBlock: (ChatConversation) -> Unit,
    private val conversation: ChatConversation
) : () -> Unit {
    override fun invoke() {
        onMenuChange(null)
        onBlock(conversation)
    }
}
