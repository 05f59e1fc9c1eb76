/*
 * Picks which new peer message and which new pending message should play an entrance animation.
 * observe compares the latest ids with those seen on the previous call and records targets. The
 * shouldAnimate checks answer per message, and the consume calls clear a target once it has been
 * used.
 */
package com.app.pulsing.feature.chat.presentation

internal class ChatMessageEnterTracker {
    private var wasPositioned = false
    private var observedLastMessageId: String? = null
    private var observedPendingMessageId: String? = null
    private var peerMessageTargetId: String? = null
    private var pendingMessageTargetId: String? = null

    fun observe(
        positioned: Boolean,
        lastMessageId: String?,
        lastMessageIsMine: Boolean,
        pendingMessageId: String?,
    ): ChatMessageEnterTargets {
        // While not positioned, the ids are stored as seen and both targets are dropped, so
        // nothing present then animates.
        if (!positioned) {
            wasPositioned = false
            observedLastMessageId = lastMessageId
            observedPendingMessageId = pendingMessageId
            peerMessageTargetId = null
            pendingMessageTargetId = null
            return targets()
        }
        // The first positioned call only sets a baseline, so messages already shown never animate.
        if (!wasPositioned) {
            wasPositioned = true
            observedLastMessageId = lastMessageId
            observedPendingMessageId = pendingMessageId
            return targets()
        }
        if (lastMessageId != observedLastMessageId) {
            observedLastMessageId = lastMessageId
            // A new last message of mine yields null, which clears any peer target.
            peerMessageTargetId = lastMessageId?.takeUnless { lastMessageIsMine }
        }
        if (pendingMessageId != observedPendingMessageId) {
            observedPendingMessageId = pendingMessageId
            pendingMessageTargetId = pendingMessageId
        }
        return targets()
    }

    fun consumePeerMessage(messageId: String) {
        // Clears only on a match, so consuming an older id keeps a newer target.
        if (peerMessageTargetId == messageId) peerMessageTargetId = null
    }

    fun consumePendingMessage(messageId: String) {
        if (pendingMessageTargetId == messageId) pendingMessageTargetId = null
    }

    fun shouldAnimatePeerMessage(messageId: String): Boolean = peerMessageTargetId == messageId

    fun shouldAnimatePendingMessage(messageId: String): Boolean = pendingMessageTargetId == messageId

    private fun targets(): ChatMessageEnterTargets =
        ChatMessageEnterTargets(
            peerMessageId = peerMessageTargetId,
            pendingMessageId = pendingMessageTargetId,
        )
}
