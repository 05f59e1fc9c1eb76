/*
 * Holds the state of an email code; all times stay unparsed strings, and deliveryRetryAt may be
 * null.
 */
package com.app.pulsing.feature.verification.domain.model

data class VerificationEmailOtp(
    val status: String,
    val expiresAt: String,
    val resendAt: String,
    val attemptsRemaining: Int,
    val deliveryStatus: String,
    val deliveryRetryAt: String?,
)
