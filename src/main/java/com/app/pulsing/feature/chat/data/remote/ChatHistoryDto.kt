/*
 * Pairs a page of chat messages with its sync envelope.
 */
package com.app.pulsing.feature.chat.data.remote

internal data class ChatHistoryDto(
    val messages: List<ChatMessageDto>,
    val sync: ChatSyncEnvelopeDto
)
