/*
 * Names four notification settings, each matching a boolean flag in NotificationSettings.
 */
package com.app.pulsing.feature.settings.domain.model

enum class NotificationSettingKey {
    SystemPush,
    MatchedPulsePush,
    ChatPush,
    EmailNews
}
