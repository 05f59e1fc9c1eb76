/*
 * Push registration outcome: success carries a value and optional message; failure carries a kind
 * plus optional status and code.
 */
package com.app.pulsing.feature.notifications.domain.repository

sealed interface PushRegistrationResult<out T> {
    data class Success<out T>(
        val value: T,
        val message: String? = null
    ) : PushRegistrationResult<T>

    data class Failure(
        val kind: PushRegistrationFailureKind,
        val statusCode: Int? = null,
        val code: String? = null
    ) : PushRegistrationResult<Nothing>
}
