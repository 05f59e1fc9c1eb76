/*
 * Immutable receipt result wrapping a segment; the peer sync revision is optional and defaults to
 * null.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatReceiptResult(
    val updated: Boolean,
    val kind: String,
    val segment: ChatReceiptSegment,
    val chatSyncRevision: Long,
    val peerChatSyncRevision: Long? = null
)
