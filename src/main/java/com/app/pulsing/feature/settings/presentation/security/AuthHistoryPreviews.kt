/*
 * Compose previews render AuthHistoryScreen in Persian light and English dark themes inside
 * SettingsPreview. Both use one shared sample state with no-op back, retry and load-more
 * callbacks.
 */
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
    // The language given to SettingsPreview and to the screen matches the preview's locale
    // annotation.
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
        AuthHistoryScreen(
            language = AppLanguage.Persian,
            state = authHistorySampleState(),
            onBack = {},
            onRetry = {},
            onLoadMore = {},
        )
    }
}

@Composable
@androidx.compose.ui.tooling.preview.Preview(name = "Auth history - English dark", locale = "en")
private fun EnglishPreview() {
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) {
        AuthHistoryScreen(
            language = AppLanguage.English,
            state = authHistorySampleState(),
            onBack = {},
            onRetry = {},
            onLoadMore = {},
        )
    }
}

/**
 * Builds one sample event with loading switched off, since AuthHistoryUiState defaults loading to
 * true. nextCursor, loadingMore and the failure flags keep their null or false defaults.
 */
internal fun authHistorySampleState(): AuthHistoryUiState = AuthHistoryUiState(
    items = listOf(
        AuthHistoryEvent(
            id = "history-1",
            event = "Signed in",
            device = AuthHistoryDevice("Android", "Pixel", "16", "1.0"),
            location = "Tehran, Iran",
            occurredAt = "2026-08-15T10:00:00Z"
        )
    ),
    loading = false
)
