/*
 * Turns each no-argument call into ChatRealtimeController.localChatMutationCommitted, so the
 * controller can be handed out as a plain callback.
 */
package com.app.pulsing.feature.chat.presentation

import com.app.pulsing.feature.chat.domain.realtime.ChatRealtimeController

private class ChatInitiationLocalMutationAction(
    private val controller: ChatRealtimeController,
) : () -> Unit {
    override fun invoke() {
        controller.localChatMutationCommitted()
    }
}
