/*
 * Renders the security and privacy screen in Compose previews, once in Persian with a light theme
 * and once in English with a dark theme.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview

@Preview
@Composable
private fun PersianPreview() {
    // Uses a loaded state with no visibility and no-op callbacks, so the screen draws without a
    // view model or data.
    SettingsPreview(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
        content = { SecurityPrivacyScreen(AppLanguage.Persian, SecurityPrivacyUiState(loading = false), {}, {}, {}, {}, {}, {}) },
    )
}

@Preview
@Composable
private fun EnglishPreview() {
    SettingsPreview(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
        content = { SecurityPrivacyScreen(AppLanguage.English, SecurityPrivacyUiState(loading = false), {}, {}, {}, {}, {}, {}) },
    )
}
