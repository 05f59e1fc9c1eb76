/*
 * Lists the failure categories that VerificationResult.Failure carries, so callers can branch on
 * cause.
 */
package com.app.pulsing.feature.verification.domain.repository

internal enum class VerificationFailureKind {
    Network,
    Timeout,
    SessionExpired,
    Suspended,
    Conflict,
    RateLimited,
    ProviderUnavailable,
    InvalidPayload,
    Validation,
    Other
}
