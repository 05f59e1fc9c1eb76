/*
 * Shows the settings pagination footer in Compose previews, with no-op callbacks so nothing can
 * load. The object property renders it below an 80dp spacer in every theme. The two private
 * preview functions send a Persian light pairing and an English dark pairing through one helper.
 * That helper wraps the list in SettingsPreview for the given language and theme.
 */
package com.app.pulsing.feature.settings.presentation.common

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode

internal object SettingsPaginationPreviews {
    @PreviewAllThemes
    val PaginationPreview = @Composable {
        // Fills the whole preview so the footer sits inside a list that takes the full frame.
        LazyColumn(modifier = Modifier.fillMaxSize()) {
            item {
                // The 80dp spacer pushes the pagination item down from the top edge.
                Spacer(Modifier.height(80.dp))
            }
            // The first argument is named and the second is positional, which Kotlin allows
            // because `true` sits in its own parameter position.
            settingsPagination(
                nextCursor = "preview-cursor",
                true,
                onLoadMore = {},
            )
        }
    }
}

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
            settingsPagination(
                nextCursor = "cursor2",
                loading = true,
                onLoadMore = {},
            )
        }
    }
}
