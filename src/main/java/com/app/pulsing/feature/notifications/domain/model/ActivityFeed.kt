package com.app.pulsing.feature.notifications.domain.model

/**
 * Request-first activity page plus a separate system-announcement page.
 */
data class ActivityFeed(
    val connectionRequests: List<ConnectionRequestActivity>,
    val requestNextCursor: String?,
    val systemAnnouncements: List<SystemAnnouncementActivity>,
    val systemNextCursor: String?,
    val unreadCounts: ActivityUnreadCounts,
    val readWatermarks: ActivityReadWatermarks,
    val generation: Long,
)
