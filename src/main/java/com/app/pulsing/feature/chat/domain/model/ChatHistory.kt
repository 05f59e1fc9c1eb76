/*
 * Pairs a list of chat messages with their sync envelope.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatHistory(
    val messages: List<ChatMessage>,
    val sync: ChatSyncEnvelope
)
