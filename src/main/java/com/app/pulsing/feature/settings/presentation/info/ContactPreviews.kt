/*
 * Previews the contact screen in Persian with a light theme and English with a dark theme. Both
 * get the same loaded support code from sampleState, with the English Telegram option off and
 * callbacks that do nothing.
 */
package com.app.pulsing.feature.settings.presentation.info

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.settings.domain.model.SupportCode
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview

@Preview(
    name = "01-CodeFa",
    group = "01-Code",
    widthDp = 360,
)
@Composable
private fun PersianPreview() {
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
        ContactScreen(language = AppLanguage.Persian, state = sampleState(), englishTelegramSupportEnabled = false, onBack = {}, onRetry = {}, onCopied = {})
    }
}

@Preview(
    name = "01-CodeEn",
    group = "01-Code",
    widthDp = 360,
)
@Composable
private fun EnglishPreview() {
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) {
        ContactScreen(language = AppLanguage.English, state = sampleState(), englishTelegramSupportEnabled = false, onBack = {}, onRetry = {}, onCopied = {})
    }
}

/**
 * This is a loaded state with no failure. 840 seconds is 14 minutes, one minute into the 15-minute
 * span between issuedAt and expiresAt. No ContactViewModel drives this state, so the value never
 * ticks.
 */
internal fun sampleState() = ContactUiState(
    supportCode = SupportCode(
        code = "PLS-4827-AX",
        issuedAt = "2026-08-15T10:00:00Z",
        expiresAt = "2026-08-15T10:15:00Z",
    ),
    remainingSeconds = 840,
    loading = false,
)
