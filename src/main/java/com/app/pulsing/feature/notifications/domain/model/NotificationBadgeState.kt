/*
 * A snapshot with its freshness and realtime transport status; the three default to null, Unknown
 * and Stopped.
 */
package com.app.pulsing.feature.notifications.domain.model

data class NotificationBadgeState(
    val snapshot: NotificationBadgeSnapshot? = null,
    val freshness: NotificationBadgeFreshness = NotificationBadgeFreshness.Unknown,
    val transport: NotificationRealtimeTransport = NotificationRealtimeTransport.Stopped,
)
