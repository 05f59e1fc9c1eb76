/*
 * Pages matched pulses for one source pulse; unread count defaults to zero and watermark to null.
 */
package com.app.pulsing.core.pulsefeed

data class ManagedPulseMatchesPage(
    val sourcePulse: ManagedSourcePulse,
    val historicalMatchCount: Int,
    val unreadCount: Int = 0,
    val readWatermark: String? = null,
    val items: List<MatchedPulse>,
    val nextCursor: String?,
)
