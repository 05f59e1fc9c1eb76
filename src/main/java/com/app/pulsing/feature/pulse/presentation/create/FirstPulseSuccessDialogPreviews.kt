/*
 * Renders the first-pulse dialog in Android Studio previews for two language and theme pairs:
 * Persian light and English dark. Each preview wraps the dialog in PulsingTheme and
 * PulseCreateStringsProvider with the same language, so the theme and the strings agree. The
 * dismiss callback does nothing.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * backgroundColor is an ARGB value painted behind the dialog on the preview canvas.
 */
@Preview(
    name = "Pulse Create - First Pulse Popup - Persian Light",
    showBackground = true,
    backgroundColor = 0xFFFFF1F2
)
@Composable
private fun FirstPulseSuccessPersianLightPreview() {
    FirstPulseSuccessPreview(
        language = AppLanguage.Persian,
        mode = ThemeMode.Light
    )
}

@Preview(
    name = "Pulse Create - First Pulse Popup - English Dark",
    showBackground = true,
    backgroundColor = 0xFF121212
)
@Composable
private fun FirstPulseSuccessEnglishDarkPreview() {
    FirstPulseSuccessPreview(
        language = AppLanguage.English,
        mode = ThemeMode.Dark
    )
}

/**
 * The string provider sits inside the theme, so the dialog sees both.
 */
@Composable
private fun FirstPulseSuccessPreview(
    language: AppLanguage,
    mode: ThemeMode
) {
    PulsingTheme(language = language, themeMode = mode) {
        PulseCreateStringsProvider(language = language) {
            FirstPulseSuccessDialog(onDismiss = {})
        }
    }
}
