/*
 * One page of matched pulses, with next-page cursor, unread count and read watermark.
 */
package com.app.pulsing.core.pulsefeed

data class MatchedPulsePage(
    val items: List<MatchedPulse>,
    val nextCursor: String?,
    val unreadCount: Int,
    val readWatermark: String?,
)
