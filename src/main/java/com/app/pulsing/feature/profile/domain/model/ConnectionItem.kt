package com.app.pulsing.feature.profile.domain.model

/** One row of a "Connections" list. */
data class ConnectionItem(
    val connectionId: String,
    val connectedAt: String,
    val user: ProfileIdentity,
)
