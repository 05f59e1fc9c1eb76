/*
 * Turns a menu's expanded flag into an onMenuChange call, so that only this conversation's menu is
 * marked open.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatConversation

internal class GoalConversationMenuToggle(
    private val onMenuChange: (String?) -> Unit,
    private val conversation: ChatConversation
) : (Boolean) -> Unit {
    override fun invoke(expanded: Boolean) {
        // true sends conversation.id and false sends null, which closes the menu.
        onMenuChange(if (expanded) conversation.id else null)
    }
}
