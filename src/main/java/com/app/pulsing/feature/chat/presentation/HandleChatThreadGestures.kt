/*
 * Handles one gesture snapshot. The scroll and reached-bottom flags each fire their own callback.
 * Visible messages from other people are reported only after the list is positioned.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.model.ChatMessage

internal suspend fun handleChatThreadGestures(
    gestures: Triple<Boolean, List<String>, Boolean>,
    onScroll: () -> Unit,
    onReachedBottom: () -> Unit,
    positioned: Boolean,
    byId: Map<String, ChatMessage>,
    onPeerVisible: (ChatMessage) -> Unit,
) {
    val (isScrolling, visibleIds, reachedBottom) = gestures
    if (isScrolling) {
        onScroll()
    }
    if (reachedBottom) {
        onReachedBottom()
    }
    // Skipping this step leaves the two callbacks above unaffected; they fire even before
    // positioning.
    if (!positioned) return
    // Ids with no entry in byId are dropped, and own messages are filtered out, so each remaining
    // peer message gets one callback.
    visibleIds.mapNotNull { byId[it] }
        .filterNot { it.isMine }
        .forEach(onPeerVisible)
}
