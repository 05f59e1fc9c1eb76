/*
 * Renders the goal suggestion dialog layout as two Compose previews, one in Persian with the light
 * theme and one in English with the dark theme, both sharing a single content function.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
@Preview
private fun PulseGoalSuggestionDialogPersianLightPreview() {
    PulsingTheme(AppLanguage.Persian, ThemeMode.Light) {
        PulseGoalSuggestionDialogPreviewContent()
    }
}

@Composable
@Preview
private fun PulseGoalSuggestionDialogEnglishDarkPreview() {
    PulsingTheme(AppLanguage.English, ThemeMode.Dark) {
        PulseGoalSuggestionDialogPreviewContent()
    }
}

/**
 * Both previews call this, so they differ only in the language and theme mode passed to
 * PulsingTheme; the full-size Box fills the preview area.
 */
@Composable
private fun PulseGoalSuggestionDialogPreviewContent() {
    Box(Modifier.fillMaxSize()) {
        PulseGoalSuggestionDialogLayout()
    }
}
