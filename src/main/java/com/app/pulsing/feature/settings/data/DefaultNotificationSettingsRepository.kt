/*
 * Reads and updates notification settings through a SettingsApiExecutor. Both calls map the
 * response's data object with toNotificationSettings, so the caller always gets the state the
 * server returns.
 */
package com.app.pulsing.feature.settings.data

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.network.ApiClient
import com.app.pulsing.core.network.HttpMethod
import com.app.pulsing.feature.settings.data.remote.dataObject
import com.app.pulsing.feature.settings.domain.model.NotificationSettingKey
import com.app.pulsing.feature.settings.domain.model.NotificationSettings
import com.app.pulsing.feature.settings.domain.repository.NotificationSettingsRepository
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import org.json.JSONObject

class DefaultNotificationSettingsRepository(
    client: ApiClient
) : NotificationSettingsRepository {
    private val executor = SettingsApiExecutor(client)

    override suspend fun get(language: AppLanguage): SettingsResult<NotificationSettings> =
        executor.execute(
            HttpMethod.Get,
            ENDPOINT,
            language
        ) { it.dataObject().toNotificationSettings() }

    /**
     * The PATCH body sends the revision from the caller's snapshot as expectedRevision plus only
     * the toggled key, for example {"expectedRevision": 3, "chatPush": false}. Callers should keep
     * the returned settings, which carry the new revision, for their next update.
     */
    override suspend fun update(
        language: AppLanguage,
        current: NotificationSettings,
        key: NotificationSettingKey,
        value: Boolean
    ): SettingsResult<NotificationSettings> = executor.execute(
        method = HttpMethod.Patch,
        endpoint = ENDPOINT,
        language = language,
        body = JSONObject()
            .put("expectedRevision", current.revision)
            .put(key.wireValue(), value)
    ) { it.dataObject().toNotificationSettings() }
}
