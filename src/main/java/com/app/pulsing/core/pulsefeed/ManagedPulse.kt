/*
 * Pairs a pulse with its match counts; the unread count defaults to zero.
 */
package com.app.pulsing.core.pulsefeed

data class ManagedPulse(
    val pulse: PulseFeedPulse,
    val historicalMatchCount: Int,
    val unreadMatchCount: Int = 0,
)
