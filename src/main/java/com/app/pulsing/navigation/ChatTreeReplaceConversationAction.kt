/*
 * Function object that hands each ChatConversationHandoff unchanged to
 * navigator.replaceCurrentWithChatConversation; it holds no state beyond the navigator reference,
 * so one instance can be reused for many handoffs.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.chat.presentation.ChatConversationHandoff

internal class ChatTreeReplaceConversationAction(
    private val navigator: MainTabNavigator
) : (ChatConversationHandoff) -> Unit {
    override fun invoke(handoff: ChatConversationHandoff) {
        navigator.replaceCurrentWithChatConversation(handoff)
    }
}
