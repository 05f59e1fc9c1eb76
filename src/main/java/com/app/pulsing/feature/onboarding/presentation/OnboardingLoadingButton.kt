/*
 * Enumerates four onboarding actions: phone submit, OTP verify, OTP resend and profile submit.
 */
package com.app.pulsing.feature.onboarding.presentation

enum class OnboardingLoadingButton {
    PhoneSubmit,
    OtpVerify,
    OtpResend,
    ProfileSubmit,
}
