/*
 * Holds a receipt result: its kind, segment, and sync revisions; the peer revision may be null.
 */
package com.app.pulsing.feature.chat.data.remote

data class ChatReceiptResultDto(
    val updated: Boolean,
    val kind: String,
    val segment: ChatReceiptSegmentDto,
    val chatSyncRevision: Long,
    val peerChatSyncRevision: Long?,
)
