/*
 * Immutable snapshot of one chat conversation, nesting context, peer, permissions and last-message
 * objects with revision counters and string timestamps.
 */
package com.app.pulsing.feature.chat.data.remote

/**
 * Only sync and initiationQuota have defaults, so callers may omit them; lastMessage may be null
 * but must still be passed.
 */
data class ChatConversationDto(
    val conversationId: String,
    val memberRevision: Long,
    val policyRevision: Long,
    val context: ChatContextDto,
    val peer: ChatPeerDto,
    val viewerState: String,
    val permissions: ChatPermissionsDto,
    val lastMessage: ChatLastMessageDto?,
    val unreadCount: Int,
    val historyStartsAfterSequence: Long,
    val createdAt: String,
    val lastActivityAt: String,
    val sync: ChatSyncEnvelopeDto? = null,
    val initiationQuota: ChatInitiationQuotaDto? = null,
)
