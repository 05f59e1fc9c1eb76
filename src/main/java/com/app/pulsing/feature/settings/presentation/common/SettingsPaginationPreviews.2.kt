package com.app.pulsing.feature.settings.presentation.common

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode

/**
 * The two previews together cover both languages and both theme modes.
 */
@Preview
@Composable
private fun PersianPreview() = PaginationPreview(
    language = AppLanguage.Persian,
    mode = ThemeMode.Light,
)

@Preview
@Composable
private fun EnglishPreview() = PaginationPreview(
    language = AppLanguage.English,
    mode = ThemeMode.Dark,
)

@Composable
private fun PaginationPreview(
    language: AppLanguage,
    mode: ThemeMode,
) {
    SettingsPreview(language = language, themeMode = mode) {
        LazyColumn {
            // Loading is true so the indicator is visible; the empty onLoadMore keeps the preview
            // static.
            settingsPagination(
                nextCursor = "cursor2",
                loading = true,
                onLoadMore = {},
            )
        }
    }
}
