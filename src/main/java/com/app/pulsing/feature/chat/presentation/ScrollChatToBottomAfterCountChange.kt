/*
 * Scrolls the list to its bottom for the given item count, leaving scrollChatToBottom's other
 * parameters at their defaults.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.lazy.LazyListState

internal suspend fun scrollChatToBottomAfterCountChange(
    listState: LazyListState,
    totalItemCount: Int,
) {
    scrollChatToBottom(listState, totalItemCount)
}
