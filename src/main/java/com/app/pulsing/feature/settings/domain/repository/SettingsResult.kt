/*
 * Models the outcome of every settings repository call: Success carries a value and an optional
 * message, while Failure carries a kind plus an optional message, code and status code. Because T
 * is covariant and Failure is SettingsResult<Nothing>, one Failure fits any expected result type.
 */
package com.app.pulsing.feature.settings.domain.repository

sealed interface SettingsResult<out T> {
    data class Success<T>(
        val value: T,
        val message: String? = null,
    ) : SettingsResult<T>

    data class Failure(
        val kind: SettingsFailureKind,
        val message: String? = null,
        val code: String? = null,
        val statusCode: Int? = null,
    ) : SettingsResult<Nothing>
}
