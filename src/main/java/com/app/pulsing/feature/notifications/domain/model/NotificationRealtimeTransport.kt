/*
 * Status of the realtime link: stopped, connecting, ready, or on fallback.
 */
package com.app.pulsing.feature.notifications.domain.model

enum class NotificationRealtimeTransport {
    Stopped,
    Connecting,
    Ready,
    Fallback,
}
