/*
 * Delegates to the verification repository's refresh with the given language.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage

internal suspend fun refreshVerification(container: AppContainer, language: AppLanguage) {
    container.verificationRepository.refresh(language)
}
