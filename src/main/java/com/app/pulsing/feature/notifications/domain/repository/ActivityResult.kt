/*
 * Generic success-or-failure wrapper for activity calls. Failure is typed Nothing, so one instance
 * fits any ActivityResult<T> through the covariant out parameter.
 */
package com.app.pulsing.feature.notifications.domain.repository

sealed interface ActivityResult<out T> {
    data class Success<T>(
        val value: T,
        val message: String? = null,
    ) : ActivityResult<T>

    data class Failure(
        val kind: ActivityFailureKind,
        val message: String? = null,
        val statusCode: Int? = null,
    ) : ActivityResult<Nothing>
}
