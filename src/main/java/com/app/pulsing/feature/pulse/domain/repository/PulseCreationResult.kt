/*
 * Outcome of each PulseCreationRepository call: Success holds the value and a status code, and
 * Failure is typed Nothing so it fits any T.
 */
package com.app.pulsing.feature.pulse.domain.repository

sealed interface PulseCreationResult<out T> {
    data class Success<T>(
        val value: T,
        val statusCode: Int,
    ) : PulseCreationResult<T>

    data class Failure(
        val kind: PulseCreationFailureKind,
        val message: String? = null,
        val code: String? = null,
    ) : PulseCreationResult<Nothing>
}
