/*
 * Pairs a feed pulse with the projection of its owner.
 */
package com.app.pulsing.core.pulsefeed

data class FriendPulse(
    val pulse: PulseFeedPulse,
    val owner: PulseOwnerProjection,
)
