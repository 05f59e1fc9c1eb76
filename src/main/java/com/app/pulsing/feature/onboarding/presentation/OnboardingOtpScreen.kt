/*
 * Shows the OTP step by passing the state and action callback to OtpContent. It also builds a
 * phone label from the country dial code and the zero-stripped phone, wrapped in Unicode isolate
 * marks. Previews render a two-digit code in Persian light and English dark themes, the latter
 * with a 45-second resend countdown.
 */
package com.app.pulsing.feature.onboarding.presentation

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ThemeMode

@Composable
fun OnboardingOtpScreen(state: OnboardingUiState, onAction: (OnboardingAction) -> Unit) {
    OtpContent(state, onAction)
}

// Wraps the phone in directional isolates so it renders left-to-right in RTL layouts.
fun OnboardingUiState.otpPhoneDisplayValue(): String {
    // With dial code +44 and phone 07700, the label text is "+44 7700" inside the isolates.
    val formattedPhone = "${country.dialCode} ${normalizedPhone()}"
    return "$LeftToRightIsolate$formattedPhone$PopDirectionalIsolate"
}

private const val LeftToRightIsolate = '\u2066'
private const val PopDirectionalIsolate = '\u2069'

@Preview(name = "OTP Persian Light", showBackground = true)
@Composable
private fun OtpPersianLightPreview() {
    OnboardingPreview(AppLanguage.Persian, ThemeMode.Light) {
        OnboardingOtpScreen(OnboardingUiState(otp = "12"), {})
    }
}

@Preview(name = "OTP English Dark", showBackground = true)
@Composable
private fun OtpEnglishDarkPreview() {
    OnboardingPreview(AppLanguage.English, ThemeMode.Dark) {
        OnboardingOtpScreen(OnboardingUiState(otp = "12", otpResendAfterSeconds = 45), {})
    }
}
