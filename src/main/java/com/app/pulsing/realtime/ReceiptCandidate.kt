/*
 * Pairs a message id with its sequence number as a possible receipt target.
 */
package com.app.pulsing.realtime

internal data class ReceiptCandidate(
    val messageId: String,
    val sequence: Long,
)
