/*
 * Declares IDE previews of the profile settings and verification help content, each in Persian
 * with light mode or English with dark mode. Every preview routes through ProfileSettingsPreview,
 * which supplies the theme and the localized strings from one language value. @PreviewLightDark
 * and @PreviewScreenSizes render each function under both system UI modes and several screen
 * sizes, on top of the ThemeMode it passes.
 */
package com.app.pulsing.feature.settings.presentation.profile

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.tooling.preview.PreviewScreenSizes
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

/**
 * The previews differ only in language, theme mode and content lambda.
 */
@PreviewLightDark
@PreviewScreenSizes
@Composable
private fun ProfileSettingsPersianLightPreview() {
    ProfileSettingsPreview(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
        content = settingsPersianLightContent,
    )
}

@PreviewLightDark
@PreviewScreenSizes
@Composable
private fun ProfileSettingsEnglishDarkPreview() {
    ProfileSettingsPreview(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
        content = settingsEnglishDarkContent,
    )
}

@PreviewLightDark
@PreviewScreenSizes
@Composable
private fun VerificationHelpPersianLightPreview() {
    ProfileSettingsPreview(
        language = AppLanguage.Persian,
        themeMode = ThemeMode.Light,
        content = verificationHelpPersianLightContent,
    )
}

@PreviewLightDark
@PreviewScreenSizes
@Composable
private fun VerificationHelpEnglishDarkPreview() {
    ProfileSettingsPreview(
        language = AppLanguage.English,
        themeMode = ThemeMode.Dark,
        content = verificationHelpEnglishDarkContent,
    )
}

/**
 * The strings provider sits inside PulsingTheme, so the content sees both the theme and the
 * strings. Both receive the same language, so text and layout direction come from one setting.
 */
@Composable
private fun ProfileSettingsPreview(
    language: AppLanguage,
    themeMode: ThemeMode,
    content: @Composable () -> Unit,
) {
    PulsingTheme(
        language = language,
        themeMode = themeMode,
    ) {
        ProfileSettingsStringsProvider(
            language = language,
            content = content,
        )
    }
}

private val settingsPersianLightContent: @Composable () -> Unit = {}

private val settingsEnglishDarkContent: @Composable () -> Unit = {}

private val verificationHelpPersianLightContent: @Composable () -> Unit = {}

private val verificationHelpEnglishDarkContent: @Composable () -> Unit = {}
