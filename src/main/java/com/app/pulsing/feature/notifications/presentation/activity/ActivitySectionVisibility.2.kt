package com.app.pulsing.feature.notifications.presentation.activity

import com.app.pulsing.feature.notifications.domain.model.ActivityFeed

/**
 * Each section is shown only when its list is non-empty.
 */
internal fun ActivityFeed.sectionVisibility(): ActivitySectionVisibility =
    ActivitySectionVisibility(
        showRequests = connectionRequests.isNotEmpty(),
        showAnnouncements = systemAnnouncements.isNotEmpty(),
    )
