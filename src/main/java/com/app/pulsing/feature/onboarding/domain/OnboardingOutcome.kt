/*
 * Either a Success value or a Failure kind; Failure uses Nothing, so it fits any T.
 */
package com.app.pulsing.feature.onboarding.domain

sealed interface OnboardingOutcome<out T> {
    data class Success<T>(val value: T) : OnboardingOutcome<T>
    data class Failure(val kind: OnboardingFailureKind, val message: String? = null) : OnboardingOutcome<Nothing>
}
