/*
 * A result that holds either a value or a typed failure. A failure may carry a message, a retry
 * time given as text or as seconds, and the current revision.
 */
package com.app.pulsing.feature.verification.domain.repository

internal sealed interface VerificationResult<out T> {
    data class Success<out T>(val value: T) : VerificationResult<T>
    data class Failure(
        val kind: VerificationFailureKind,
        val message: String? = null,
        val retryAt: String? = null,
        val retryAfterSeconds: Long? = null,
        val currentRevision: Int? = null
    ) : VerificationResult<Nothing>
}
