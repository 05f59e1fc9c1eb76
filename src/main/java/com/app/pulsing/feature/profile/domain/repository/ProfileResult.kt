/*
 * Models an outcome either as Success, holding a value and an optional message, or as Failure,
 * holding a kind and optional details.
 */
package com.app.pulsing.feature.profile.domain.repository

sealed interface ProfileResult<out T> {
    data class Success<T>(val value: T, val message: String? = null) : ProfileResult<T>

    /**
     * Because Failure is a ProfileResult<Nothing> and T is declared out, one Failure value fits
     * any ProfileResult type.
     */
    data class Failure(
        val kind: ProfileFailureKind,
        val message: String? = null,
        val code: String? = null,
        val statusCode: Int? = null,
        val retryAfterSeconds: Int? = null
    ) : ProfileResult<Nothing>
}
