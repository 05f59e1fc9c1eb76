/*
 * Badge payload with navbar counts, matched-pulse unreads and per-pulse badges, plus a contract
 * version and a timestamp string.
 */
package com.app.pulsing.feature.notifications.domain.model

data class NotificationBadgeSnapshot(
    val contractVersion: Int,
    val generatedAt: String,
    val navbar: NotificationNavbarBadges,
    val matchedPulsesUnreadCount: Int,
    val managedPulses: List<ManagedPulseNotificationBadge>,
)
