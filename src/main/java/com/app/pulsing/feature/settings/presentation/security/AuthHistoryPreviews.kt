package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.settings.domain.model.AuthHistoryDevice
import com.app.pulsing.feature.settings.domain.model.AuthHistoryEvent
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview

@Composable
@androidx.compose.ui.tooling.preview.Preview(name = "Auth history - Persian light", locale = "fa")
private fun PersianPreview() {
    // Same sample state as the English preview, under Persian with a light theme; every callback
    // is a no-op.
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
        AuthHistoryScreenContent(
            state = sampleState(),
            languagePreference = AppLanguage.Persian,
            onBackClick = {},
            onRetry = {},
            onLoadMore = {},
            onRevokeOthersClick = {},
            onRevokeDeviceClick = {},
            onTerminateEndedClick = {}
        )
    }
}

@Composable
@androidx.compose.ui.tooling.preview.Preview(name = "Auth history - English dark", locale = "en")
private fun EnglishPreview() {
    // English with a dark theme covers the other language and theme pairing.
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) {
        AuthHistoryScreenContent(
            state = sampleState(),
            languagePreference = AppLanguage.English,
            onBackClick = {},
            onRetry = {},
            onLoadMore = {},
            onRevokeOthersClick = {},
            onRevokeDeviceClick = {},
            onTerminateEndedClick = {}
        )
    }
}

/**
 * loading is set false explicitly because the state defaults to true; one event and no nextCursor
 * give a single-item list.
 */
private fun sampleState(): AuthHistoryUiState = AuthHistoryUiState(
    items = listOf(
        AuthHistoryEvent(
            id = "history-1",
            kind = "Signed in",
            device = AuthHistoryDevice("Android", "Pixel", "16", "1.0"),
            locationLabel = "Tehran, Iran",
            occurredAt = "2026-08-15T10:00:00Z"
        )
    ),
    loading = false
)
