/*
 * Categories a failed onboarding call reports through the kind field of OnboardingOutcome.Failure.
 */
package com.app.pulsing.feature.onboarding.domain

enum class OnboardingFailureKind {
    NoConnection,
    Timeout,
    Suspended,
    SessionExpired,
    InvalidPayload,
    Other
}
