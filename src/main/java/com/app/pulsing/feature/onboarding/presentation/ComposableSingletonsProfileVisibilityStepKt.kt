/*
 * Holds two composable lambdas that render ProfileVisibilityStep with a Profile-stage
 * OnboardingUiState and a no-op callback, one with the default language and one with
 * AppLanguage.English.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage

internal object `ComposableSingletons$ProfileVisibilityStepKt` {
  internal val `lambda$1074437039` : @Composable() () -> Unit =
      @Composable() {
        val state = OnboardingUiState(stage = OnboardingStage.Profile)
        ProfileVisibilityStep(state, {})
      }
  internal val `lambda$31311353` : @Composable() () -> Unit =
      @Composable() {
        val state = OnboardingUiState(stage = OnboardingStage.Profile, language = AppLanguage.English)
        ProfileVisibilityStep(state, {})
      }
}
