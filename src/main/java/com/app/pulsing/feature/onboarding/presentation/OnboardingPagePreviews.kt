package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
fun OnboardingPreview(
    language: AppLanguage,
    themeMode: ThemeMode,
    content: @Composable () -> Unit,
) {
    // Theme and strings take the same language, so each preview shows one locale throughout.
    PulsingTheme(language = language, themeMode = themeMode) {
        OnboardingStringsProvider(language = language, content = content)
    }
}

/**
 * State for the profile step previews: the given stage, language and display name, every other
 * field at its default.
 */
internal fun onboardingPreviewState(
    language: AppLanguage = AppLanguage.Persian,
    step: OnboardingStage = OnboardingStage.Profile,
    displayName: String = "",
): OnboardingUiState = OnboardingUiState(language = language, stage = step, displayName = displayName)
