/*
 * Holds one page of friend pulses and an optional next cursor.
 */
package com.app.pulsing.core.pulsefeed

data class FriendPulsePage(
    val items: List<FriendPulse>,
    val nextCursor: String?,
)
