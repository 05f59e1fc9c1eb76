/*
 * Carries a written chat message with its conversation id, a replayed flag and an optional
 * initiation quota.
 */
package com.app.pulsing.feature.chat.data.remote

internal data class ChatMessageWriteResultDto(
    val conversationId: String,
    val message: ChatMessageDto,
    val replayed: Boolean,
    val initiationQuota: ChatInitiationQuotaDto?,
)
