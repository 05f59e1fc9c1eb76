/*
 * Holds one pulse's conversation and unread counts and its last activity time.
 */
package com.app.pulsing.feature.chat.data.remote

internal data class ChatGoalDto(
    val sourcePulseId: String,
    val title: String,
    val conversationCount: Int,
    val unreadCount: Int,
    val lastActivityAt: String
)
