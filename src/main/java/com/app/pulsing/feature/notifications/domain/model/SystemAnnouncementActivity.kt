/*
 * Holds one announcement entry; publishedAt stays a plain String rather than an Instant.
 */
package com.app.pulsing.feature.notifications.domain.model

data class SystemAnnouncementActivity(
    val id: String,
    val title: String,
    val description: String,
    val publishedAt: String,
    val isRead: Boolean,
)
