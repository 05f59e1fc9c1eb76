/*
 * Unread counts for three categories, plus a total that is stored, not computed.
 */
package com.app.pulsing.feature.notifications.domain.model

data class ActivityUnreadCounts(
    val connectionRequests: Int,
    val systemAnnouncements: Int,
    val matchedPulses: Int,
    val total: Int,
)
