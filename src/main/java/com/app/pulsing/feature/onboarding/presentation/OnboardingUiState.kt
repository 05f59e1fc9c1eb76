/*
 * Holds the onboarding flow's screen state as one immutable value. Its defaults describe a fresh
 * start: the splash stage, Persian language, empty text inputs, no gender or visibility chosen,
 * terms not accepted and OTP resend disabled.
 */
package com.app.pulsing.feature.onboarding.presentation

import com.app.pulsing.core.common.AppLanguage

/**
 * Every property is a val, so an updated state is a new instance made with the generated copy();
 * equals compares all fields, so two states with the same values compare equal.
 */
data class OnboardingUiState(
    val language: AppLanguage = AppLanguage.Persian,
    val stage: OnboardingStage = OnboardingStage.Splash,
    val walkthroughPage: Int = 0,
    val hasCompletedWalkthrough: Boolean = false,
    val phone: String = "",
    val country: Country = Country.unitedArabEmirates,
    val otp: String = "",
    val profileStep: Int = 1,
    val displayName: String = "",
    val profileId: String = "",
    val profileImageUri: String? = null,
    val gender: Gender? = null,
    val birthDay: String = "",
    val birthMonth: String = "",
    val birthYear: String = "",
    val visibility: ProfileVisibility? = null,
    val bio: String = "",
    val links: Map<String, String> = emptyMap(),
    val linkDrafts: Map<String, String> = emptyMap(),
    val termsAccepted: Boolean = false,
    val uploadedProfileImageUrl: String? = null,
    val uploadedProfileImageKey: String? = null,
    val otpResendAfterSeconds: Int = 59,
    val otpTimerGeneration: Int = 0,
    val otpCanResend: Boolean = false,
    val isSubmitting: Boolean = false,
    val loadingButton: OnboardingLoadingButton? = null,
    val suspensionMessage: String? = null,
    val failureFeedback: OnboardingFailureFeedback? = null,
)
