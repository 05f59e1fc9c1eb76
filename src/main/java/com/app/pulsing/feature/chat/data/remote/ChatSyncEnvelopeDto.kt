/*
 * Data class holding chat sync revision counters, the last sequence, viewer visibility bounds and
 * a list of peer receipt segments.
 */
package com.app.pulsing.feature.chat.data.remote

data class ChatSyncEnvelopeDto(
    val chatSyncRevision: Long,
    val memberRevision: Long,
    val policyRevision: Long,
    val lastSequence: Long,
    val visibilityEpoch: Long,
    val historyStartsAfterSequence: Long,
    val viewerVisibility: ChatViewerVisibilityDto,
    val peerReceiptSegments: List<ChatReceiptSegmentDto>
)
