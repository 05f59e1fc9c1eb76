/*
 * A summary tied to one source pulse, with a title, counts and the last activity time.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatGoal(
    val sourcePulseId: String,
    val title: String,
    val conversationCount: Int,
    val unreadCount: Int,
    val lastActivityAt: String,
)
