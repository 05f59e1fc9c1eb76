/*
 * Completion flag, current step number and completed step strings for onboarding.
 */
package com.app.pulsing.feature.onboarding.domain

data class OnboardingProgress(
    val completed: Boolean,
    val currentStep: Int,
    val completedSteps: Set<String>
)
