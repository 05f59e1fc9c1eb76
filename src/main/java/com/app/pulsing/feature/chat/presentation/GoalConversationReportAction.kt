/*
 * Callable that reports the peer's user id, not the conversation id, to onReport, then clears the
 * open menu with null.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatConversation

internal class GoalConversationReportAction(
    private val onReport: (String) -> Unit,
    private val conversation: ChatConversation,
    private val onMenuChange: (String?) -> Unit
) : () -> Unit {
    override fun invoke() {
        onReport(conversation.peer.userId)
        onMenuChange(null)
    }
}
