/*
 * Callable bound to one conversation that passes it to onHide and only afterwards clears the open
 * menu with null.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatConversation

internal class ConversationHideAction(
    private val onHide: (ChatConversation) -> Unit,
    private val conversation: ChatConversation,
    private val onMenuChange: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onHide(conversation)
        onMenuChange(null)
    }
}
