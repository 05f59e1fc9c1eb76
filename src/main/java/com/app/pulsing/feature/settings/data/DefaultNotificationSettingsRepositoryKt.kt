/*
 * Converts notification settings between JSON and the domain model, reading every toggle and the
 * revision as required fields.
 */
@file:JvmName("DefaultNotificationSettingsRepositoryKt")

package com.app.pulsing.feature.settings.data

import com.app.pulsing.feature.settings.domain.model.NotificationSettingKey
import com.app.pulsing.feature.settings.domain.model.NotificationSettings
import org.json.JSONObject

internal const val ENDPOINT = "/api/v1/me/notification-settings"

/**
 * getBoolean and getInt throw if any toggle or the revision is missing, so a partial payload fails
 * instead of defaulting.
 */
internal fun JSONObject.toNotificationSettings(): NotificationSettings = NotificationSettings(
    systemPush = getBoolean("systemPush"),
    matchedPulsePush = getBoolean("matchedPulsePush"),
    chatPush = getBoolean("chatPush"),
    emailNews = getBoolean("emailNews"),
    revision = getInt("revision")
)

/**
 * These names match the fields read in toNotificationSettings, so a patched key and the field
 * returned for it agree. Because this when is an expression with no else branch, a new key needs
 * its own branch here to compile.
 */
internal fun NotificationSettingKey.wireValue(): String = when (this) {
    NotificationSettingKey.SystemPush -> "systemPush"
    NotificationSettingKey.MatchedPulsePush -> "matchedPulsePush"
    NotificationSettingKey.ChatPush -> "chatPush"
    NotificationSettingKey.EmailNews -> "emailNews"
}
