/*
 * Callable that reports the conversation's peer by user id, not by conversation id, then clears
 * the open menu with null.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatConversation

internal class ConversationReportAction(
    private val onReport: (String) -> Unit,
    private val conversation: ChatConversation,
    private val onMenuChange: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onReport(conversation.peer.userId)
        onMenuChange(null)
    }
}
