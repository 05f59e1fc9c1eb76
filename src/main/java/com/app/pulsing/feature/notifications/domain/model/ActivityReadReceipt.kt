/*
 * Counts of items marked read, plus a flag defaulting to false.
 */
package com.app.pulsing.feature.notifications.domain.model

data class ActivityReadReceipt(
    val requestsMarked: Int,
    val announcementsMarked: Int,
    val matchedPulsesUpdated: Boolean = false,
)
