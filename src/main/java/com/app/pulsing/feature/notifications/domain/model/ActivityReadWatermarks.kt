/*
 * Holds one nullable string marker for each of three activity categories.
 */
package com.app.pulsing.feature.notifications.domain.model

data class ActivityReadWatermarks(
    val connectionRequests: String?,
    val systemAnnouncements: String?,
    val matchedPulses: String?,
)
