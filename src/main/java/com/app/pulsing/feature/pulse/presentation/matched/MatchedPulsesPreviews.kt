/*
 * Renders the matched pulses screen in design-time previews: once in Persian with the light theme,
 * and once in English with the dark theme. Each preview gives the screen a fixed state built from
 * previewMatchedPulseItems() and no-op callbacks, so nothing loads or navigates. The language goes
 * to both the theme and the screen so the two agree.
 */
package com.app.pulsing.feature.pulse.presentation.matched

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview(
    name = "Matched Persian",
    showBackground = true,
    showSystemUi = true,
    backgroundColor = 0xFFFFFFFF,
)
@Composable
private fun MatchedPulsesPersianPreview() {
    PulsingTheme(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // showSystemUi draws a status bar, so statusBarsPadding keeps the screen's content from
        // sitting under it.
        Box(Modifier.statusBarsPadding()) {
            MatchedPulsesScreen(
                language = AppLanguage.Persian,
                state = MatchedPulsesUiState(items = previewMatchedPulseItems()),
                onAction = {},
                onBack = {},
                onOpenSettings = {},
                onOpenProfile = {},
                onStartChat = {},
                onReadWatermarkRendered = { _, _ -> },
            )
        }
    }
}

/**
 * The dark background color matches the dark theme, so the preview canvas does not show white
 * behind the screen.
 */
@Preview(
    name = "Matched English Dark",
    showBackground = true,
    showSystemUi = true,
    backgroundColor = 0xFF0F172A,
)
@Composable
private fun MatchedPulsesEnglishDarkPreview() {
    PulsingTheme(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        Box(Modifier.statusBarsPadding()) {
            MatchedPulsesScreen(
                language = AppLanguage.English,
                state = MatchedPulsesUiState(items = previewMatchedPulseItems()),
                onAction = {},
                onBack = {},
                onOpenSettings = {},
                onOpenProfile = {},
                onStartChat = {},
                onReadWatermarkRendered = { _, _ -> },
            )
        }
    }
}
