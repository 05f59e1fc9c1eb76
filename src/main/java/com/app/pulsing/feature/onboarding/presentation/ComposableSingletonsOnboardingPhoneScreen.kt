package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls

// Preview content for the phone step, in the default language and in English.
internal object ComposableSingletonsOnboardingPhoneScreenKt {
  /**
   * Default-language sample paired with LegalDocumentUrls.Persian; the English sample below uses
   * LegalDocumentUrls.GooglePlay.
   */
  val lambda_1: @Composable () -> Unit = @Composable {
    OnboardingPhoneScreen(OnboardingUiState(stage = OnboardingStage.Phone), true, LegalDocumentUrls.Persian, {})
  }

  /**
   * Only this sample overrides language; the other keeps OnboardingUiState's default.
   */
  val lambda_2: @Composable () -> Unit = {
    OnboardingPhoneScreen(OnboardingUiState(language = AppLanguage.English, stage = OnboardingStage.Phone), true, LegalDocumentUrls.GooglePlay, {})
  }
}
