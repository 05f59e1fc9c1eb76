/*
 * Holds a pulse feed call's outcome: a value with an optional message, or a failure kind with
 * optional message and status code.
 */
package com.app.pulsing.core.pulsefeed

sealed interface PulseFeedResult<out T> {
    data class Success<T>(
        val value: T,
        val message: String? = null
    ) : PulseFeedResult<T>

    data class Failure(
        val kind: PulseFeedFailureKind,
        val message: String? = null,
        val statusCode: Int? = null
    ) : PulseFeedResult<Nothing>
}
