/*
 * Decides how the app reacts when restoring a saved session fails, based on the onboarding failure
 * kind.
 */
package com.app.pulsing.app

import com.app.pulsing.feature.onboarding.domain.OnboardingFailureKind

/**
 * Maps an onboarding failure kind to the action taken when session restore fails.
 */
internal fun OnboardingFailureKind.sessionRestoreFailureAction(): AppSessionRestoreFailureAction =
    when (this) {
        OnboardingFailureKind.Suspended -> AppSessionRestoreFailureAction.ShowSuspended
        OnboardingFailureKind.SessionExpired -> AppSessionRestoreFailureAction.RouteToFreshEntry
        // These four kinds all show the unavailable state, so only SessionExpired restarts at
        // entry.
        OnboardingFailureKind.NoConnection,
        OnboardingFailureKind.Timeout,
        OnboardingFailureKind.InvalidPayload,
        OnboardingFailureKind.Other,
        -> AppSessionRestoreFailureAction.ShowUnavailable
    }
