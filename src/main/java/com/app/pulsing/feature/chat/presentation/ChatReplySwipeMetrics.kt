package com.app.pulsing.feature.chat.presentation

/**
 * Holds a reply swipe's float thresholds: direction lock, trigger distance and maximum overflow.
 */
internal data class ChatReplySwipeMetrics(
    val directionLock: Float,
    val triggerDistance: Float,
    val maximumOverflow: Float,
)
