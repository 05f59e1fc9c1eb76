/*
 * Tracks one outgoing message by its client-side id; state starts at Sending and both retry timing
 * fields start null.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatPendingMessage(
    val clientMessageId: String,
    val conversationId: String? = null,
    val matchId: String? = null,
    val replyToMessageId: String? = null,
    val state: ChatPendingState = ChatPendingState.Sending,
    val retryAfterMs: Long? = null,
    val retryAvailableAtEpochMillis: Long? = null
)
