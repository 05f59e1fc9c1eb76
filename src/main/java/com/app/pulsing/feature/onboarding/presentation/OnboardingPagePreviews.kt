package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode
import com.app.pulsing.core.designsystem.theme.PulsingTheme

@Composable
fun OnboardingPreview(
    language: AppLanguage,
    mode: ThemeMode,
    content: @Composable () -> Unit,
) {
    // Theme and strings take the same language, so each preview shows one locale throughout.
    PulsingTheme(language = language, themeMode = mode) {
        OnboardingStringsProvider(language = language, content = content)
    }
}
