package com.app.pulsing.core.common

import java.time.Instant

data class ProfileVibe(
    val text: String,
    val expiresAt: Instant
) {
    /**
     * Strict comparison: a vibe expiring exactly at now counts as inactive.
     */
    fun isActive(now: Instant = Instant.now()) = expiresAt.isAfter(now)
}
