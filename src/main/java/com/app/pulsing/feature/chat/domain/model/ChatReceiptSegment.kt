/*
 * Immutable receipt sequence bounds with a visibility epoch and revision; only closedAtSequence is
 * nullable.
 */
package com.app.pulsing.feature.chat.domain.model

data class ChatReceiptSegment(
    val visibilityEpoch: Long,
    val visibleAfterSequence: Long,
    val closedAtSequence: Long?,
    val deliveredThroughSequence: Long,
    val seenThroughSequence: Long,
    val receiptRevision: Long
)
