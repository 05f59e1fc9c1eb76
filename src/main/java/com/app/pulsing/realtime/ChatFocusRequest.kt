/*
 * Carries a focus request's id, epoch, expected lease and conversation.
 */
package com.app.pulsing.realtime

data class ChatFocusRequest(
    val requestId: String,
    val clientFocusEpoch: Long,
    val expectedFocusLeaseId: String?,
    val conversationId: String?,
)
