/*
 * Describes one match with its ids, scoreBps and matchPercentage, AI flag, read state, pulse and
 * owner.
 */
package com.app.pulsing.core.pulsefeed

data class MatchedPulse(
    val matchId: String,
    val sourcePulseId: String,
    val scoreBps: Int,
    val matchPercentage: Double,
    val aiContributed: Boolean,
    val matchedAt: String,
    val isRead: Boolean,
    val pulse: PulseFeedPulse,
    val owner: PulseOwnerProjection,
)
