/*
 * Outcome of a goal category call: Success holds only the value, and Failure holds a kind and an
 * optional message.
 */
package com.app.pulsing.feature.pulse.domain.repository

sealed interface PulseGoalCategoriesResult<out T> {
    data class Success<T>(val value: T) : PulseGoalCategoriesResult<T>

    data class Failure(
        val kind: PulseGoalCategoriesFailureKind,
        val message: String? = null,
    ) : PulseGoalCategoriesResult<Nothing>
}
