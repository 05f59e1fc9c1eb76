/*
 * An immutable snapshot of one conversation. It holds the conversation's identity, revision
 * counters, peer, viewer state, permissions, last message and unread count. Its sync, visibility,
 * receipt and quota fields are optional.
 */
package com.app.pulsing.feature.chat.domain.model

/**
 * Every field from chatSyncRevision onward has a default, so a conversation can be built without
 * sync or receipt data. createdAt and lastActivityAt stay raw strings.
 */
data class ChatConversation(
    val id: String,
    val memberRevision: Long,
    val policyRevision: Long,
    val context: ChatContext,
    val peer: ChatPeer,
    val viewerState: ChatViewerState,
    val permissions: ChatPermissions,
    val lastMessage: ChatLastMessage?,
    val unreadCount: Int,
    /**
     * Only messages whose sequence is greater than this boundary belong to the
     * viewer's history.
     */
    val historyStartsAfterSequence: Long,
    val createdAt: String,
    val lastActivityAt: String,
    val chatSyncRevision: Long? = null,
    val lastSequence: Long? = null,
    val visibilityEpoch: Long? = null,
    val viewerVisibility: ChatViewerVisibility? = null,
    val peerReceiptSegments: List<ChatReceiptSegment> = emptyList(),
    val initiationQuota: ChatInitiationQuota? = null,
)
