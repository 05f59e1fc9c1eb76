package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable

// Preview content for the OTP step, one per sample country.
internal object ComposableSingletonsOnboardingOtpScreenKt {
  /**
   * Each sample sets stage to Otp and pairs a phone number with its country; the callback
   * is empty.
   */
  val lambda_1: @Composable () -> Unit = @Composable {
    OnboardingOtpScreen(OnboardingUiState(stage = OnboardingStage.Otp, phone = "09121234567", country = Country.iran), {})
  }

  val lambda_2: @Composable () -> Unit = {
    OnboardingOtpScreen(OnboardingUiState(stage = OnboardingStage.Otp, phone = "501234567", country = Country.unitedArabEmirates), {})
  }
}
