/*
 * Declares a realtime chat contract: state streams for summary, icon badge, transport and mutation
 * revision, a hint stream, and callbacks reporting focus, push invalidation, local mutations,
 * rendering and persistence.
 */
package com.app.pulsing.feature.chat.domain.realtime

import com.app.pulsing.feature.chat.domain.model.ChatAppIconBadge
import com.app.pulsing.feature.chat.domain.model.ChatSummary
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow

interface ChatRealtimeController {
    val chatSummary: StateFlow<ChatSummary?>
    val appIconBadge: StateFlow<ChatAppIconBadge?>
    val chatTransport: StateFlow<ChatRealtimeTransport>
    /**
     * Unlike the StateFlows, a SharedFlow holds no required current value, so hints reach
     * collectors as they are emitted.
     */
    val chatHints: SharedFlow<ChatRealtimeHint>
    val localChatMutationRevision: StateFlow<Long>
    fun focusConversation(conversationId: String?)
    fun externalChatPushInvalidated()
    fun localChatMutationCommitted()
    fun messageRendered(
        conversationId: String,
        visibilityEpoch: Long,
        peerMessageId: String,
        peerSequence: Long,
    )

    fun messagesPersisted(
        conversationId: String,
        visibilityEpoch: Long,
        highestContiguousPeerMessageId: String,
        highestContiguousPeerSequence: Long,
    )
}
