/*
 * Collects ChatRealtimeHint values from a flow and passes each one to ChatListViewModel.reconcile.
 * Hints are handled in arrival order, and the next one is not emitted until reconcile returns.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeHint

import kotlinx.coroutines.flow.FlowCollector

private class ChatListHintCollector(
    private val viewModel: ChatListViewModel,
) : FlowCollector<ChatRealtimeHint> {
    override suspend fun emit(value: ChatRealtimeHint) {
        viewModel.reconcile(value)
    }
}
