package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage

internal suspend fun performLogout(container: AppContainer, language: AppLanguage) {
    // The authenticated session is cleared whether or not the logout steps succeed.
    try {
        // If unregistering throws, the repository logout is skipped and the exception propagates.
        container.pushRegistration.unregisterBeforeLogout(language)
        container.onboardingRepository.logout(language)
    } finally {
        container.clearAuthenticatedSession()
    }
}
