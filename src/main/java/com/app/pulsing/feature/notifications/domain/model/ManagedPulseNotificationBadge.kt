/*
 * Per-pulse badge data: an availability flag and an unread count, keyed by pulse id.
 */
package com.app.pulsing.feature.notifications.domain.model

data class ManagedPulseNotificationBadge(
    val pulseId: String,
    val available: Boolean,
    val unreadCount: Int,
)
