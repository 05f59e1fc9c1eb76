/*
 * Shows the active-sessions screen in two design previews, Persian in a light theme and English in
 * a dark theme. Both get the same sample state and empty callback lambdas, so the screen can be
 * inspected in both languages and themes without any real data or actions.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.settings.domain.model.ActiveSession
import com.app.pulsing.feature.settings.domain.model.SessionDevice
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview

/**
 * Persian is paired with the light theme. Every callback is a no-op, so taps in the preview do
 * nothing.
 */
@Preview
@Composable
private fun PersianPreview() {
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
        ActiveSessionsScreen(
            language = AppLanguage.Persian,
            state = sampleState(),
            onBack = {},
            onRetry = {},
            onLoadMore = {},
            onConfirmSession = {},
            onConfirmOthers = {},
            onDismiss = {},
            onRevoke = {},
        )
    }
}

/**
 * English is paired with the dark theme, so the two previews together cover both theme modes.
 */
@Preview
@Composable
private fun EnglishPreview() {
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) {
        ActiveSessionsScreen(
            language = AppLanguage.English,
            state = sampleState(),
            onBack = {},
            onRetry = {},
            onLoadMore = {},
            onConfirmSession = {},
            onConfirmOthers = {},
            onDismiss = {},
            onRevoke = {},
        )
    }
}

/**
 * The sample has one current Android session with model "Pixel" and one non-current session on
 * platform "web" with no model or location. Passed to activeSessionTitle, the first gives
 * "<current label> · Pixel" and the second gives only the web label.
 */
private fun sampleState(): ActiveSessionsUiState {
    // loading is set to false explicitly because its default is true.
    return ActiveSessionsUiState(
        items = listOf(
            ActiveSession(
                id = "session-1",
                isCurrent = true,
                platform = "Android",
                device = SessionDevice(model = "Pixel", osVersion = "16", appVersion = "1.0"),
                location = "Tehran, Iran",
                createdAt = "2026-08-01T10:00:00Z",
                lastActiveAt = "2026-08-15T10:00:00Z",
                expiresAt = "2026-09-15T10:00:00Z",
            ),
            ActiveSession(
                id = "session-web",
                isCurrent = false,
                platform = "web",
                device = SessionDevice(model = null, osVersion = null, appVersion = null),
                location = null,
                createdAt = "2026-08-14T10:00:00Z",
                lastActiveAt = "2026-08-15T06:00:00Z",
                expiresAt = "2026-09-14T10:00:00Z",
            ),
        ),
        loading = false,
    )
}
