/*
 * Shows the public profile's empty pulse list through the shared design-system empty state, with
 * localized title and body strings, and previews it in both languages.
 */
package com.app.pulsing.feature.settings.presentation.preview

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.component.PulsingProfilePulseEmptyState
import com.app.pulsing.feature.settings.R
import com.app.pulsing.feature.settings.presentation.common.SettingsPreview
import com.app.pulsing.feature.settings.presentation.profile.profileSettingsStringResource

@Composable
fun PublicProfilePulseEmptyState() {
    PulsingProfilePulseEmptyState(
        profileSettingsStringResource(R.string.settings_profile_empty_title),
        profileSettingsStringResource(R.string.settings_profile_empty_body),
    )
}

/**
 * Renders the empty state in Persian on the light theme; the next preview renders English on the
 * dark theme, so both languages and both themes get checked.
 */
@Preview(name = "publicPulseEmptyPersian")
@Composable
private fun PersianPreview(): Unit = SettingsPreview(AppLanguage.Persian, ThemeMode.Light) { PublicProfilePulseEmptyState() }

@Preview(name = "publicPulseEmptyEnglish")
@Composable
private fun EnglishPreview(): Unit = SettingsPreview(AppLanguage.English, ThemeMode.Dark) { PublicProfilePulseEmptyState() }
