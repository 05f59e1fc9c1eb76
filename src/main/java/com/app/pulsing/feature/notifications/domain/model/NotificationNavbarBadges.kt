/*
 * Navbar counts for requests and announcements, with a total that is stored separately.
 */
package com.app.pulsing.feature.notifications.domain.model

data class NotificationNavbarBadges(
    val connectionRequests: Int,
    val systemAnnouncements: Int,
    val total: Int,
)
