/*
 * Plain data holder for a last-message summary, in which only deliveryState is nullable.
 */
package com.app.pulsing.feature.chat.data.remote

data class ChatLastMessageDto(
    val messageId: String,
    val sequence: Long,
    val senderRole: String,
    val type: String,
    val schemaVersion: Int,
    val createdAt: String,
    val preview: ChatContentDto,
    val deliveryState: String?
)
