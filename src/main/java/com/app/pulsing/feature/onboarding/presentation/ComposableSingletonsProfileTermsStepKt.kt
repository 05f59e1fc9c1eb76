/*
 * Holds four composable lambdas. Each renders ProfileTermsStep once with a fixed Profile-stage
 * OnboardingUiState, a fixed boolean, a LegalDocumentUrls set and a no-op callback. Together they
 * cover both boolean values, pairing Persian URLs with the default language and GooglePlay URLs
 * with AppLanguage.English.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls

internal object `ComposableSingletons$ProfileTermsStepKt` {
  internal val `lambda$-383171818` : @Composable() () -> Unit =
      @Composable() {
        val state = OnboardingUiState(stage = OnboardingStage.Profile)
        ProfileTermsStep(state, true, LegalDocumentUrls.Persian, {})
      }
  /**
   * Only this variant sets termsAccepted to true; the other three leave it at its default.
   */
  internal val `lambda$2143937980` : @Composable() () -> Unit =
      @Composable() {
        val state = OnboardingUiState(stage = OnboardingStage.Profile, language = AppLanguage.English, termsAccepted = true)
        ProfileTermsStep(state, true, LegalDocumentUrls.GooglePlay, {})
      }
  internal val `lambda$784718441` : @Composable() () -> Unit =
      @Composable() {
        val state = OnboardingUiState(stage = OnboardingStage.Profile)
        ProfileTermsStep(state, false, LegalDocumentUrls.Persian, {})
      }
  internal val `lambda$-312240119` : @Composable() () -> Unit =
      @Composable() {
        val state = OnboardingUiState(stage = OnboardingStage.Profile, language = AppLanguage.English)
        ProfileTermsStep(state, false, LegalDocumentUrls.GooglePlay, {})
      }
}
