/*
 * Holds one receipt segment's sequence bounds and revision; closedAtSequence may be null.
 */
package com.app.pulsing.feature.chat.data.remote

data class ChatReceiptSegmentDto(
    val visibilityEpoch: Long,
    val visibleAfterSequence: Long,
    val closedAtSequence: Long?,
    val deliveredThroughSequence: Long,
    val seenThroughSequence: Long,
    val receiptRevision: Long,
)
