/*
 * One signed-in session of the account, with its device, optional location and timestamps kept as
 * raw strings.
 */
package com.app.pulsing.feature.settings.domain.model

data class ActiveSession(
    val id: String,
    val isCurrent: Boolean,
    val platform: String,
    val device: SessionDevice,
    val location: String?,
    val createdAt: String,
    val lastActiveAt: String,
    val expiresAt: String,
)
