/*
 * Result of a mobile content call: either a success value or a categorised failure with an
 * optional message.
 */
package com.app.pulsing.app

/**
 * The out variance lets Failure, typed with Nothing, stand in for an outcome of any value type.
 */
internal sealed interface MobileContentOutcome<out T> {
    data class Success<T>(val value: T) : MobileContentOutcome<T>

    data class Failure(
        val kind: MobileContentFailureKind,
        val message: String? = null,
    ) : MobileContentOutcome<Nothing>
}
