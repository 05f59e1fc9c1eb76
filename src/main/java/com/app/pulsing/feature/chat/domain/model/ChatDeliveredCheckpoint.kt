/*
 * Pairs a conversation and its visibility epoch with one peer message's id and sequence.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatDeliveredCheckpoint(
    val conversationId: String,
    val visibilityEpoch: Long,
    val peerMessageId: String,
    val peerSequence: Long,
)
