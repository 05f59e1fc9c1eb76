/*
 * Carries the peer and pending message ids to animate; null means none.
 */
package com.app.pulsing.feature.chat.presentation

internal data class ChatMessageEnterTargets(
    val peerMessageId: String? = null,
    val pendingMessageId: String? = null,
)
