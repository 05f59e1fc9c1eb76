/*
 * Immutable value that bundles a chat's revision counters, its last sequence, the viewer's
 * visibility window and the peer receipt segments.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatSyncEnvelope(
    val chatSyncRevision: Long,
    val memberRevision: Long,
    val policyRevision: Long,
    val lastSequence: Long,
    val visibilityEpoch: Long,
    val historyStartsAfterSequence: Long,
    val viewerVisibility: ChatViewerVisibility,
    val peerReceiptSegments: List<ChatReceiptSegment>
)
