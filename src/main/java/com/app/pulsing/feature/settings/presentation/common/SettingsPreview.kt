/*
 * Wraps preview content in the app theme and the profile-settings strings provider for a chosen
 * language and theme mode.
 */
package com.app.pulsing.feature.settings.presentation.common

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme
import com.app.pulsing.feature.settings.presentation.profile.ProfileSettingsStringsProvider

@Composable
fun SettingsPreview(
    language: AppLanguage,
    themeMode: ThemeMode,
    content: @Composable () -> Unit,
) {
    PulsingTheme(
        language = language,
        themeMode = themeMode,
    ) {
        // Nested inside the theme, so content gets both the themed styling and the strings.
        ProfileSettingsStringsProvider(language, content)
    }
}
