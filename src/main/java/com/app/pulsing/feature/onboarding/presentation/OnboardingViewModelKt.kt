/*
 * Pure helpers for onboarding state: picking the next profile step after a save and deriving OTP
 * resend countdowns.
 */
package com.app.pulsing.feature.onboarding.presentation

import com.app.pulsing.feature.onboarding.domain.OtpChallenge

private const val MAX_FEEDBACK_LENGTH = 500

/**
 * Takes the later of the next local step and the server's step, clamped to 1..7; e.g. submitted 3
 * with server 2 gives 4, and submitted 7 stays 7.
 */
fun nextProfileStepAfterSave(
    submittedStep: Int,
    serverStep: Int,
): Int = maxOf(submittedStep + 1, serverStep).coerceIn(1, 7)

/**
 * A server wait of 1 second or less falls back to 59; otherwise one second is dropped, so 30
 * becomes 29.
 */
fun OtpChallenge.resendCountdownSeconds(): Int =
    if (resendAfterSeconds <= 1) 59 else resendAfterSeconds - 1

/**
 * Disables resend and bumps otpTimerGeneration on every call, even when seconds is unchanged.
 */
internal fun OnboardingUiState.restartOtpCountdown(seconds: Int = 59): OnboardingUiState =
    copy(
        otpResendAfterSeconds = seconds,
        otpTimerGeneration = otpTimerGeneration + 1,
        otpCanResend = false,
    )
