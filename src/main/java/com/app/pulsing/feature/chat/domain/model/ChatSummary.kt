package com.app.pulsing.feature.chat.domain.model

data class ChatSummary(
    val unreadMessages: Int,
    val unreadConversations: Int,
    val summaryRevision: Long,
    val chatSyncRevision: Long,
    val generatedAt: String,
    val hasUnread: Boolean
)
