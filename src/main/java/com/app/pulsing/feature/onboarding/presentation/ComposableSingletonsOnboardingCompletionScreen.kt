package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable

// Preview content for the welcome screen shown after onboarding.
internal object ComposableSingletonsOnboardingCompletionScreenKt {
  /**
   * Both entries are identical: WelcomeContent with false and an empty action.
   */
  val lambda_1: @Composable () -> Unit = {
    WelcomeContent(false) {}
  }

  val lambda_2: @Composable () -> Unit = {
    WelcomeContent(false) {}
  }
}
