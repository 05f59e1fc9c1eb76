/*
 * Defines the closed set of realtime chat hints. The message, receipt, badge and invalidation
 * variants carry metadata. Reconcile and SyncRequired do not carry metadata. Because the interface
 * is sealed, code can `when` over all variants exhaustively.
 */
package com.app.pulsing.feature.chat.domain.realtime

import com.app.pulsing.feature.chat.domain.model.ChatMessage
import com.app.pulsing.feature.chat.domain.model.ChatReceiptSegment

/**
 * Because the interface is sealed, adding a variant breaks every exhaustive `when` over it until
 * that `when` handles the new case.
 */
sealed interface ChatRealtimeHint {
    data class MessageCreated(
        val metadata: ChatRealtimeMetadata,
        val sync: ChatRealtimeSync,
        val message: ChatMessage,
        val peerReceiptSegments: List<ChatReceiptSegment>
    ) : ChatRealtimeHint

    /**
     * Unlike MessageCreated, this variant also holds a nullable single updated segment beside the
     * full peer segment list.
     */
    data class ReceiptUpdated(
        val metadata: ChatRealtimeMetadata,
        val sync: ChatRealtimeSync,
        val message: ChatMessage,
        val peerReceiptSegments: List<ChatReceiptSegment>,
        val updatedReceiptSegment: ChatReceiptSegment?
    ) : ChatRealtimeHint

    data class BadgeUpdated(
        val metadata: ChatRealtimeMetadata,
        val summaryRevision: Long,
        val unreadMessages: Int,
        val unreadConversations: Int,
        val hasUnread: Boolean
    ) : ChatRealtimeHint

    data class ConversationInvalidated(
        val metadata: ChatRealtimeMetadata,
        val sync: ChatRealtimeSync?,
        val reason: String?
    ) : ChatRealtimeHint

    data class PolicyInvalidated(
        val metadata: ChatRealtimeMetadata,
        val sync: ChatRealtimeSync?,
        val reason: String?
    ) : ChatRealtimeHint

    /**
     * conversationId defaults to null, so callers may build this hint from a reason alone.
     */
    data class Reconcile(
        val reason: ChatReconciliationReason,
        val conversationId: String? = null
    ) : ChatRealtimeHint

    /**
     * The reason is required, but revisionScope and revisionValue are each nullable on their own.
     */
    data class SyncRequired(
        val reason: String,
        val revisionScope: String?,
        val revisionValue: Long?
    ) : ChatRealtimeHint
}
