package com.app.pulsing.realtime

internal fun NotificationRealtimeCoordinator.focusConversation(conversationId: String?) {
    // Ids that are not valid object ids clear the focus.
    val normalized = conversationId?.takeIf { it.matches(OBJECT_ID) }
    if (normalized == focusedConversationId) return
    focusedConversationId = normalized
    // Drop renewal for the old focus; send only if none is pending.
    focusRenewJob?.cancel()
    focusRenewJob = null
    if (chatReady && focusRequest == null) {
        sendFocusRequest()
    }
}
