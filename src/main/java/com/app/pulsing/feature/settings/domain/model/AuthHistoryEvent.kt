/*
 * One authentication history entry with its event kind, device, optional location and time string.
 */
package com.app.pulsing.feature.settings.domain.model

data class AuthHistoryEvent(
    val id: String,
    val event: String,
    val device: AuthHistoryDevice,
    val location: String?,
    val occurredAt: String,
)
