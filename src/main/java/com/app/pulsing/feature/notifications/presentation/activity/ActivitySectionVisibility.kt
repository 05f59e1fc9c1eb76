package com.app.pulsing.feature.notifications.presentation.activity

/**
 * One independent flag for each activity section: connection requests and system announcements.
 */
data class ActivitySectionVisibility(
    val connectionRequests: Boolean,
    val systemAnnouncements: Boolean,
)
