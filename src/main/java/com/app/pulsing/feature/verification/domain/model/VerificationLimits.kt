/*
 * Holds the remaining definitive verification failures and an optional retry time kept as a
 * string.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationLimits(
    val definitiveFailuresRemaining: Int,
    val retryAt: String?,
)
