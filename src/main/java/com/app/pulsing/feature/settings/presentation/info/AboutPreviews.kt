/*
 * Shows the about screen in Compose previews along two axes: legal section shown or hidden, and
 * Persian in a light theme or English in a dark theme. Each preview wraps AboutRoute in
 * SettingsPreview and passes the same language to both. The legal document URL set follows the
 * language: Persian URLs for Persian and GooglePlay URLs for English.
 */
package com.app.pulsing.feature.settings.presentation.info

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview

/**
 * Name and group share the 01 prefix, so both languages of the enabled case sit in one group at a
 * fixed 360dp width.
 */
@Preview(
    name = "01-TapEnabledFa",
    group = "01-TapEnabled",
    widthDp = 360,
)
@Composable
private fun EnabledPersianPreview() {
    // The callbacks do nothing because previews never navigate.
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
        AboutRoute(
            language = AppLanguage.Persian,
            showLegal = true,
            legalDocumentUrls = LegalDocumentUrls.Persian,
            onBack = {},
        )
    }
}

@Preview(
    name = "01-TapEnabledEn",
    group = "01-TapEnabled",
    widthDp = 360,
)
@Composable
private fun EnabledEnglishPreview() {
    // English is paired with the dark theme, so each group covers both themes as well as both
    // languages.
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) {
        AboutRoute(
            language = AppLanguage.English,
            showLegal = true,
            legalDocumentUrls = LegalDocumentUrls.GooglePlay,
            onBack = {},
        )
    }
}

/**
 * Same pairing as the enabled group, with showLegal false to show the page without the legal
 * section.
 */
@Preview(
    name = "02-TapDisabledFa",
    group = "02-TapDisabled",
    widthDp = 360,
)
@Composable
private fun DisabledPersianPreview() {
    SettingsPreview(AppLanguage.Persian, ThemeMode.Light) {
        AboutRoute(
            language = AppLanguage.Persian,
            showLegal = false,
            legalDocumentUrls = LegalDocumentUrls.Persian,
            onBack = {},
        )
    }
}

@Preview(
    name = "02-TapDisabledEn",
    group = "02-TapDisabled",
    widthDp = 360,
)
@Composable
private fun DisabledEnglishPreview() {
    SettingsPreview(AppLanguage.English, ThemeMode.Dark) {
        AboutRoute(
            language = AppLanguage.English,
            showLegal = false,
            legalDocumentUrls = LegalDocumentUrls.GooglePlay,
            onBack = {},
        )
    }
}
