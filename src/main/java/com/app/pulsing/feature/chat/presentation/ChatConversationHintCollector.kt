/*
 * Collects realtime hints and passes to the view model only those that affect one conversation.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeHint

import kotlinx.coroutines.flow.FlowCollector

private class ChatConversationHintCollector(
    private val conversationId: String,
    private val viewModel: ChatThreadViewModel,
) : FlowCollector<ChatRealtimeHint> {
    override suspend fun emit(hint: ChatRealtimeHint) {
        // Hints that fail this check are dropped without any other effect.
        if (hint.affectsConversation(conversationId)) {
            viewModel.reconcile(hint)
        }
    }
}
