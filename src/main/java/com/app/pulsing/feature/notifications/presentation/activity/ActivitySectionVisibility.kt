/*
 * Derives which activity sections have content: each section is visible exactly when its list in
 * the feed is non-empty.
 */
package com.app.pulsing.feature.notifications.presentation.activity

import com.app.pulsing.feature.notifications.domain.model.ActivityFeed

data class ActivitySectionVisibility(
    val connectionRequests: Boolean,
    val systemAnnouncements: Boolean,
)

internal fun ActivityFeed.sectionVisibility(): ActivitySectionVisibility =
    ActivitySectionVisibility(
        connectionRequests = connectionRequests.isNotEmpty(),
        systemAnnouncements = systemAnnouncements.isNotEmpty(),
    )
