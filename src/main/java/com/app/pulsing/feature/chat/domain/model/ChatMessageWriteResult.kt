/*
 * Pairs a written message with its conversation id, a replay flag and an optional initiation
 * quota, which is null by default.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatMessageWriteResult(
    val conversationId: String,
    val message: ChatMessage,
    val replayed: Boolean,
    val initiationQuota: ChatInitiationQuota? = null,
)
