/*
 * Previews the business access dialog layout as Persian light and English dark. Every variant
 * nests PulsingTheme and then PulseCreateStringsProvider around the layout, and passes the same
 * language to both. The two annotated previews delegate to one parameterized helper, while the
 * first two functions write out the same nesting inline.
 */
package com.app.pulsing.feature.pulse.presentation.create

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
private fun PulseBusinessAccessScreenPersianLightPreview() =
    PulsingTheme(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    ) {
        // The strings provider sits inside the theme and gets the same language, so both wrappers
        // agree on it.
        PulseCreateStringsProvider(language = AppLanguage.Persian) {
            PulseBusinessAccessDialogLayout()
        }
    }

@Composable
private fun PulseBusinessAccessScreenEnglishDarkPreview() =
    PulsingTheme(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    ) {
        PulseCreateStringsProvider(language = AppLanguage.English) {
            PulseBusinessAccessDialogLayout()
        }
    }

/**
 * The locale attribute sets the preview's resource locale, apart from the language passed to the
 * theme, and the 390 by 844 dp size fixes the canvas.
 */
@Preview(
    name = "Pulse Business Access Google Play FA 390dp",
    locale = "fa",
    widthDp = 390,
    heightDp = 844,
    showBackground = true,
)
@Composable
private fun PulseBusinessAccessGooglePlayPersianPreview() =
    PulseBusinessAccessGooglePlayPreview(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
    )

@Preview(
    name = "Pulse Business Access Google Play EN 390dp",
    locale = "en",
    widthDp = 390,
    heightDp = 844,
    showBackground = true,
)
@Composable
private fun PulseBusinessAccessGooglePlayEnglishPreview() =
    PulseBusinessAccessGooglePlayPreview(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
    )

/**
 * The caller chooses language and theme mode, and the language flows to both the theme and the
 * strings provider.
 */
@Composable
private fun PulseBusinessAccessGooglePlayPreview(
    language: AppLanguage,
    themeMode: ThemeMode,
) {
    PulsingTheme(language = language, themeMode = themeMode) {
        PulseCreateStringsProvider(language = language) {
            PulseBusinessAccessDialogLayout()
        }
    }
}
