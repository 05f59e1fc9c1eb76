/*
 * Provides the walkthrough screen entry point, which forwards state and actions unchanged to
 * WalkthroughContent. Two previews wrap it in OnboardingPreview with a default OnboardingUiState
 * whose stage is Walkthrough.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode

@Composable
fun OnboardingWalkthroughScreen(
    state: OnboardingUiState,
    onAction: (OnboardingAction) -> Unit,
) {
    // Adds no layout of its own, so changes to the walkthrough's look belong in
    // WalkthroughContent.
    WalkthroughContent(state = state, onAction = onAction)
}

/**
 * The two previews cover Persian in light theme and English in dark theme, both at the
 * walkthrough stage.
 */
@Preview(showBackground = true)
@Composable
private fun WalkthroughPersianLightPreview() {
    OnboardingPreview(language = AppLanguage.Persian, themeMode = ThemeMode.Light) {
        // The no-op onAction means taps in the preview change nothing.
        OnboardingWalkthroughScreen(
            state = OnboardingUiState(stage = OnboardingStage.Walkthrough),
            onAction = {},
        )
    }
}

@Preview(showBackground = true)
@Composable
private fun WalkthroughEnglishDarkPreview() {
    OnboardingPreview(language = AppLanguage.English, themeMode = ThemeMode.Dark) {
        OnboardingWalkthroughScreen(
            state = OnboardingUiState(stage = OnboardingStage.Walkthrough),
            onAction = {},
        )
    }
}
