package com.app.pulsing.feature.chat.data.remote

internal data class ChatSummaryDto(
    val unreadMessages: Int,
    val unreadConversations: Int,
    val summaryRevision: Long,
    val chatSyncRevision: Long,
    val generatedAt: String,
    val hasUnread: Boolean
)
