/*
 * Two Compose previews render VisibilityContent from one shared sample state with private
 * visibility. One uses Persian with the light theme. The other uses English with the dark theme,
 * with saving switched on to show the in-progress appearance. The callbacks are empty, so
 * interactions do nothing in the preview.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.settings.domain.model.ProfileVisibilitySettings
import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview

@Preview(showBackground = true)
@Composable
private fun PersianPreview() = SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
    VisibilityContent(
        state = sampleState(),
        onVisibility = {},
        onConnections = {},
    )
}

@Preview(showBackground = true)
@Composable
private fun EnglishPreview() = SettingsPreview(AppLanguage.English, ThemeMode.Dark) {
    VisibilityContent(
        state = sampleState().copy(saving = true),
        onVisibility = {},
        onConnections = {},
    )
}

/**
 * loading is set to false explicitly because ProfileVisibilityUiState defaults it to true, which
 * would otherwise show the loading state.
 */
private fun sampleState() = ProfileVisibilityUiState(
    settings = ProfileVisibilitySettings(SettingsProfileVisibility.Private, true),
    loading = false,
)
