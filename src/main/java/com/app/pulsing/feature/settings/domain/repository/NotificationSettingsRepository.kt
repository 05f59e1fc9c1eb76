/*
 * Reads and changes notification settings. The update call takes the caller's current settings
 * plus one key and its new Boolean value, and returns a full NotificationSettings.
 */
package com.app.pulsing.feature.settings.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.NotificationSettingKey
import com.app.pulsing.feature.settings.domain.model.NotificationSettings

interface NotificationSettingsRepository {
    suspend fun get(language: AppLanguage): SettingsResult<NotificationSettings>

    suspend fun update(
        language: AppLanguage,
        current: NotificationSettings,
        key: NotificationSettingKey,
        value: Boolean,
    ): SettingsResult<NotificationSettings>
}
