/*
 * Reports an updated flag with the pulse id, read watermark and read time.
 */
package com.app.pulsing.core.pulsefeed

data class ManagedPulseMatchesReadReceipt(
    val updated: Boolean,
    val pulseId: String,
    val readWatermark: String,
    val readAt: String,
)
