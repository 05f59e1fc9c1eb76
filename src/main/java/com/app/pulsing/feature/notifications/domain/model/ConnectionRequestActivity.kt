package com.app.pulsing.feature.notifications.domain.model

/**
 * concurrencyToken is the request's createdAt, sent back when the request is accepted or rejected.
 */
data class ConnectionRequestActivity(
    val requestId: String,
    val concurrencyToken: String,
    val isRead: Boolean,
    val profile: ActivityProfile,
)
