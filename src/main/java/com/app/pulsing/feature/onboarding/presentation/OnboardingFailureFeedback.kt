/*
 * Pairs an onboarding failure kind with an optional server message, null by default.
 */
package com.app.pulsing.feature.onboarding.presentation

import com.app.pulsing.feature.onboarding.domain.OnboardingFailureKind

data class OnboardingFailureFeedback(
    val kind: OnboardingFailureKind,
    val serverMessage: String? = null,
)
