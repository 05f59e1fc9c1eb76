/*
 * Requests a new support code for the given language and wraps the outcome in a SettingsResult.
 */
package com.app.pulsing.feature.settings.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.SupportCode

interface SupportCodeRepository {
    suspend fun issue(language: AppLanguage): SettingsResult<SupportCode>
}
