/*
 * Delegates to the subscription repository's refreshAccess, passing the language through
 * unchanged.
 */
package com.app.pulsing.app

import com.app.pulsing.core.common.AppLanguage

internal suspend fun refreshSubscriptionAccess(container: AppContainer, language: AppLanguage) {
    container.subscriptionRepository.refreshAccess(language)
}
