/*
 * Plain data holder for one chat message, in which only reply and deliveryState are nullable.
 */
package com.app.pulsing.feature.chat.data.remote

data class ChatMessageDto(
    val messageId: String,
    val conversationId: String,
    val sequence: Long,
    val senderUserId: String,
    val senderRole: String,
    val createdAt: String,
    val type: String,
    val schemaVersion: Int,
    val content: ChatContentDto,
    val reply: ChatReplyDto?,
    val deliveryState: String?
)
