/*
 * Waits the given delay, then resends the focus request if chat is ready.
 */
package com.app.pulsing.realtime

import kotlinx.coroutines.delay

private suspend fun NotificationRealtimeCoordinator.renewFocusAfterDelay(
    delayMillis: Long,
    request: ChatFocusRequest
) {
    delay(delayMillis)
    // Skips renewal if focus moved to another conversation or was cleared meanwhile.
    if (chatReady && focusedConversationId == request.conversationId) {
        sendFocusRequest()
    }
}
