/*
 * Renders the notification settings screen in two design-time previews, Persian in light theme and
 * English in dark theme, on the same 400 by 800 dp device spec. Both wrap the screen in
 * SettingsPreview with their own language and theme mode, and both pass it the same fixed state
 * from sampleState.
 */
package com.app.pulsing.feature.settings.presentation.notification

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.settings.domain.model.NotificationSettings
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview

@Preview(showBackground = true, name = "Persian", device = "spec:width=400dp,height=800dp")
@Composable
private fun PersianPreview() {
    SettingsPreview(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // The callbacks are empty lambdas, so retrying, going back and toggling change nothing in
        // the preview.
        NotificationSettingsScreen(
            state = sampleState(),
            onRetry = {},
            onBack = {},
            onToggle = { _, _ -> },
        )
    }
}

@Preview(showBackground = true, name = "English dark", device = "spec:width=400dp,height=800dp")
@Composable
private fun EnglishPreview() {
    SettingsPreview(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        NotificationSettingsScreen(
            state = sampleState(),
            onRetry = {},
            onBack = {},
            onToggle = { _, _ -> },
        )
    }
}

/**
 * Mixes true and false flags and leaves changing and failed at their defaults, so the state holds
 * loaded settings with no key changing and no failure.
 */
private fun sampleState(): NotificationSettingsUiState =
    NotificationSettingsUiState(
        settings = NotificationSettings(
            systemPush = true,
            matchedPulsePush = true,
            chatPush = false,
            emailNews = true,
            revision = 4,
        ),
        loading = false,
    )
