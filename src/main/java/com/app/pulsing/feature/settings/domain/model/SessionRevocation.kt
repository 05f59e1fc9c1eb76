/*
 * Reports a revocation: optional revoked id, count, and whether the current session was revoked.
 */
package com.app.pulsing.feature.settings.domain.model

data class SessionRevocation(
    val revokedSessionId: String?,
    val revokedCount: Int,
    val currentSessionRevoked: Boolean
)
