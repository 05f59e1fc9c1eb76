/*
 * Holds the notification settings screen's state as one immutable value.
 */
package com.app.pulsing.feature.settings.presentation.notification

import com.app.pulsing.feature.settings.domain.model.NotificationSettingKey
import com.app.pulsing.feature.settings.domain.model.NotificationSettings

/**
 * Its defaults describe a first load: settings null, loading true, no key changing and no failure.
 */
data class NotificationSettingsUiState(
    val settings: NotificationSettings? = null,
    val loading: Boolean = true,
    val changing: NotificationSettingKey? = null,
    val failed: Boolean = false,
)
