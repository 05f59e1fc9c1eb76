/*
 * Renders one message row of a lazy thread list by index. It asks the enter tracker whether the
 * peer message should animate, wraps the bubble in ChatMessageEnter, and looks up any replied-to
 * message in messagesById. Highlight and open-menu state come from comparing the message id with
 * highlightedMessageId and messageMenuId, so at most one row matches each. The per-message
 * callbacks are remembered, so they keep the same identity across recompositions.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatPeer
import com.app.pulsing.feature.chat.domain.model.ChatReplyPreview

private class ChatThreadMessageItem(
    private val items: List<ChatMessage>,
    private val listState: LazyListState,
    private val messageEnterTracker: ChatMessageEnterTracker,
    private val peer: ChatPeer?,
    private val messagesById: Map<String, ChatMessage>,
    private val highlightedMessageId: String?,
    private val messageMenuId: String?,
    private val onMessageMenuChange: (String, Boolean) -> Unit,
    private val onTapMessage: () -> Unit,
    private val onSelectReply: (ChatMessage) -> Unit,
    private val onOpenReferenced: (ChatReplyPreview) -> Unit,
) {
    // Item content for one message row of the thread list.
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within items, or this lookup throws.
        val message = items[index]
        val messageId = message.id
        val shouldAnimate = messageEnterTracker.shouldAnimatePeerMessage(messageId)
        // Keyed on the tracker and the message, so this callback is rebuilt only when either
        // changes; it calls consumePeerMessage for this id once the enter animation has run.
        val onEnterAnimationShown = remember(messageEnterTracker, message) {
            { messageEnterTracker.consumePeerMessage(messageId) }
        }
        ChatMessageEnter(
            messageId = messageId,
            listState = listState,
            shouldAnimate = shouldAnimate,
            onEnterAnimationShown = onEnterAnimationShown,
        ) {
            // A null peer or a null display name both give an empty string.
            val replyDisplayName = peer?.chatReplyDisplayName().orEmpty()
            val reply = message.reply
            val referencedMessageId = reply?.referencedMessageId
            // With no reply, or a reply whose id is missing from messagesById, referenced stays
            // null.
            val referenced = if (referencedMessageId != null) {
                messagesById[referencedMessageId]
            } else {
                null
            }
            ChatMessageBubble(
                message = message,
                peerName = replyDisplayName,
                referencedMessage = referenced,
                highlighted = message.id == highlightedMessageId,
                menuExpanded = message.id == messageMenuId,
                onMenuChange = remember(onMessageMenuChange, message) {
                    { open -> onMessageMenuChange(message.id, open) }
                },
                onTap = onTapMessage,
                onReply = remember(onSelectReply, message) {
                    { onSelectReply(message) }
                },
                onOpenReferenced = onOpenReferenced,
            )
        }
    }
}
