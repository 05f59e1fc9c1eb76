/*
 * Renders the vibe composer in design-time previews across Persian and English, light and dark
 * themes, and the Idle, Saving, Saved, loading and error cases. Each preview calls one shared
 * helper, which wraps the content first in the theme and then in the strings provider, so string
 * lookups inside the content can resolve. All callbacks are no-ops.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Preview
@Composable
private fun ProfileVibeComposerPersianLightPreview() {
    ProfileVibeComposerPreview(AppLanguage.Persian, ThemeMode.Light, "یک گفت‌وگوی واقعی")
}

@Preview
@Composable
private fun ProfileVibeComposerEnglishDarkPreview() {
    ProfileVibeComposerPreview(AppLanguage.English, ThemeMode.Dark, "A real conversation", loading = true)
}

@Preview
@Composable
private fun ProfileVibeComposerSavingPreview() {
    ProfileVibeComposerPreview(
        AppLanguage.Persian,
        ThemeMode.Light,
        "دنبال یک گفت‌وگوی واقعی‌ام",
        phase = ProfileVibeSubmissionPhase.Saving,
    )
}

@Preview
@Composable
private fun ProfileVibeComposerSavedPreview() {
    ProfileVibeComposerPreview(
        AppLanguage.English,
        ThemeMode.Dark,
        "A real conversation",
        phase = ProfileVibeSubmissionPhase.Saved,
    )
}

@Preview
@Composable
private fun ProfileVibeComposerErrorPreview() {
    ProfileVibeComposerPreview(
        AppLanguage.Persian,
        ThemeMode.Light,
        "گفت‌وگوی واقعی",
        errorMessage = "ثبت وایب انجام نشد. دوباره تلاش کنید.",
    )
}

@Composable
private fun ProfileVibeComposerPreview(
    language: AppLanguage,
    mode: ThemeMode,
    text: String,
    phase: ProfileVibeSubmissionPhase = ProfileVibeSubmissionPhase.Idle,
    loading: Boolean = false,
    errorMessage: String? = null,
) {
    // The strings provider has to enclose the content; without it, profileVibeStringResource hits
    // the "not provided" error on its first lookup.
    PulsingTheme(language, mode) {
        ProfileVibeStringsProvider(language) {
            // baselineText is set equal to text. loading goes to the content call, not to the
            // state, so state.loading keeps its false default.
            ProfileVibeComposerContent(
                state = ProfileVibeComposerState(
                    text = text,
                    baselineText = text,
                    phase = phase,
                    errorMessage = errorMessage,
                ),
                language = language,
                onChange = {},
                onSave = {},
                onCancel = {},
                onDismiss = {},
                loading = loading,
            )
        }
    }
}
