package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable

// Preview content for the OTP step, one per sample country.
internal object ComposableSingletonsOnboardingOtpScreenKt {
  /**
   * Each sample sets stage to Otp and pairs a phone number with its selectedCountry; the callback
   * is empty.
   */
  val lambda_1: @Composable () -> Unit = @Composable {
    OnboardingOtpScreen(OnboardingUiState(stage = OnboardingStage.Otp, phoneNumber = "09121234567", selectedCountry = Country.Iran), {})
  }

  val lambda_2: @Composable () -> Unit = {
    OnboardingOtpScreen(OnboardingUiState(stage = OnboardingStage.Otp, phoneNumber = "501234567", selectedCountry = Country.UnitedArabEmirates), {})
  }
}
