/*
 * Flow collector that jumps the list to its bottom for an emitted value, without animation. It
 * does this only while the list is positioned and the keyboard anchor approves.
 */
package com.app.pulsing.feature.chat.presentation

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State
import kotlinx.coroutines.flow.FlowCollector

private class KeepChatBottomVisibleCollector(
    private val anchor: ChatKeyboardBottomAnchor,
    private val listState: LazyListState,
    private val currentPositioned: State<Boolean>,
    private val currentTotalItemCount: State<Int>,
) : FlowCollector<Int> {
    override suspend fun emit(value: Int) {
        // The && short-circuits, so anchor.shouldScroll is not consulted while the list is
        // unpositioned. The item count is read at emit time.
        if (currentPositioned.value && anchor.shouldScroll(value)) {
            scrollChatToBottom(listState, currentTotalItemCount.value, animated = false)
        }
    }
}
