/*
 * Names the nine causes that can start a chat reconciliation, from reconnects to pushes.
 */
package com.app.pulsing.feature.chat.domain.realtime

enum class ChatReconciliationReason {
    Ready,
    Reconnected,
    Foreground,
    Periodic,
    PresenceUnavailable,
    Push,
    LocalMutation,
    InvalidPayload,
    ServerRequested,
}
