package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.LegalDocumentUrls
import com.app.pulsing.feature.onboarding.domain.OnboardingFailureKind

// Preview content for the profile step with a failure shown, in the default language and in English.
internal object ComposableSingletonsOnboardingScreenKt {
  /**
   * Profile stage with otpResendAfterSeconds = 5 and failureFeedback set; each sample uses a
   * different OnboardingFailureKind, Timeout here and NoConnection below.
   */
  val lambda_1: @Composable () -> Unit = @Composable {
    OnboardingScreen(OnboardingUiState(
       stage = OnboardingStage.Profile,
       otpResendAfterSeconds = 5,
       bio = "\u0628\u0631\u0627\u06cc \u06cc\u0627\u062f\u06af\u06cc\u0631\u06cc \u0632\u0628\u0627\u0646 \u062f\u0646\u0628\u0627\u0644 \u06cc\u06a9 \u0647\u0645\u200c\u0645\u0633\u06cc\u0631 \u062c\u062f\u06cc \u0647\u0633\u062a\u0645.",
       failureFeedback = OnboardingFailureFeedback(
          kind = OnboardingFailureKind.Timeout,
       ),
    ), "1.0.0", false, LegalDocumentUrls.Persian, {})
  }

  /**
   * Differs from the first sample only in language, bio, failure kind and legal URLs;
   * "1.0.0" and false stay the same.
   */
  val lambda_2: @Composable () -> Unit = {
    OnboardingScreen(OnboardingUiState(
       language = AppLanguage.English,
       stage = OnboardingStage.Profile,
       otpResendAfterSeconds = 5,
       bio = "I am looking for a serious language-learning partner.",
       failureFeedback = OnboardingFailureFeedback(
          kind = OnboardingFailureKind.NoConnection,
       ),
    ), "1.0.0", false, LegalDocumentUrls.GooglePlay, {})
  }
}
