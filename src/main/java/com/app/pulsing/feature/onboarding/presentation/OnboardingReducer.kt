/*
 * Turns onboarding actions into new immutable state copies, taking the user from splash through
 * the walkthrough, phone entry and OTP to a seven-step profile form and completion. reduceLocal is
 * the entry point: it first drops profile edits while a submission is in flight, then maps each
 * action to a state.copy. Profile advancement goes through reduceProfileNext, which checks
 * canContinueProfile for the current step. Text input is filtered and normalized as it arrives, so
 * later validation sees cleaned values, and helpers convert stored links, upload fields and raw
 * strings into API and enum forms.
 */
package com.app.pulsing.feature.onboarding.presentation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.canonicalProfileHandle
import com.app.pulsing.core.common.isValidOptionalProfileWebsite
import com.app.pulsing.core.common.isValidProfileBio
import com.app.pulsing.core.common.isValidProfileDisplayName
import com.app.pulsing.core.common.isValidProfileUsername
import com.app.pulsing.core.common.normalizeProfileDisplayName
import com.app.pulsing.core.common.normalizeProfileSocialHandle
import com.app.pulsing.core.common.normalizeProfileUsername
import com.app.pulsing.core.common.normalizeProfileWebsite
import com.app.pulsing.core.common.normalizeSingleLineProfileBio
import com.app.pulsing.feature.onboarding.domain.UploadedProfileImage

/**
 * Zero-based index of the final walkthrough page, so the pages run from 0 to 4.
 */
internal const val WALKTHROUGH_LAST_PAGE = 4
/**
 * Profile steps are numbered 1 to 7, matching the branches of canContinueProfile.
 */
internal const val PROFILE_STEPS = 7

fun reduceLocal(state: OnboardingUiState, action: OnboardingAction): OnboardingUiState {
    // While the profile is being submitted, ignore edits that would alter the submitted data.
    if (state.isSubmitting && action.changesProfileSubmissionSnapshot()) return state
    return when (action) {
        // A user who already finished the walkthrough goes straight to phone entry.
        OnboardingAction.SplashFinished -> state.copy(
            stage = if (state.hasCompletedWalkthrough) OnboardingStage.Phone else OnboardingStage.Walkthrough
        )
        OnboardingAction.NextWalkthrough -> {
            // The stage check reads the old page. From page 3, Next moves to page 4 and keeps the
            // stage. From page 4 the page stays 4, the stage becomes Phone and the walkthrough is
            // marked completed.
            val nextPage = (state.walkthroughPage + 1).coerceAtMost(WALKTHROUGH_LAST_PAGE)
            state.copy(
                walkthroughPage = nextPage,
                stage = if (state.walkthroughPage == WALKTHROUGH_LAST_PAGE) OnboardingStage.Phone else state.stage,
                hasCompletedWalkthrough = state.hasCompletedWalkthrough || state.walkthroughPage == WALKTHROUGH_LAST_PAGE
            )
        }
        OnboardingAction.PreviousWalkthrough -> state.copy(walkthroughPage = (state.walkthroughPage - 1).coerceAtLeast(0))
        is OnboardingAction.SelectWalkthroughPage -> state.copy(walkthroughPage = action.page.coerceIn(0, WALKTHROUGH_LAST_PAGE))
        is OnboardingAction.PhoneChanged -> {
            // Only digits are kept, so "+1 (555)" becomes "1555" before it is cut to the country's
            // maximum length, which depends on the digits typed and whether the country is Iran.
            val digits = action.value.filter(Char::isDigit)
            val maxLength = state.country.maxPhoneInputLength(digits, state.country == Country.iran)
            state.copy(phone = digits.take(maxLength))
        }
        is OnboardingAction.CountrySelected -> if (state.language == AppLanguage.Persian) state else state.copy(country = action.value, phone = "")
        OnboardingAction.SubmitPhone -> {
            // An invalid phone leaves the state unchanged. A valid one starts a 59-second resend
            // countdown and increments otpTimerGeneration, so each submission gets a distinct
            // generation value.
            if (!state.hasValidPhone()) state else state.copy(stage = OnboardingStage.Otp, otpResendAfterSeconds = 59, otpTimerGeneration = state.otpTimerGeneration + 1, otpCanResend = false)
        }
        is OnboardingAction.OtpChanged -> state.copy(otp = action.value.filter(Char::isDigit).take(6))
        OnboardingAction.VerifyOtp -> {
            // Exactly six digits are required, which OtpChanged already caps the input to.
            if (state.otp.length != 6) state else state.copy(stage = OnboardingStage.Profile)
        }
        // The entered code is cleared, so returning to OTP starts empty.
        OnboardingAction.EditPhone -> state.copy(stage = OnboardingStage.Phone, otp = "")
        // This reducer leaves the state unchanged for a resend request.
        OnboardingAction.ResendOtp -> state
        OnboardingAction.OtpResendTimerFinished -> state.copy(otpResendAfterSeconds = 0, otpCanResend = true)
        OnboardingAction.EnterApp -> state.copy(stage = OnboardingStage.Home)
        OnboardingAction.ProfileNext -> reduceProfileNext(state)
        // Back never goes below step 1.
        OnboardingAction.ProfileBack -> if (state.profileStep > 1) state.copy(profileStep = state.profileStep - 1) else state
        OnboardingAction.DismissFailureFeedback -> state.copy(failureFeedback = null)
        is OnboardingAction.DisplayNameChanged -> state.copy(displayName = action.value.filterDisplayName(state.language))
        is OnboardingAction.ProfileIdChanged -> state.copy(profileId = action.value.filterProfileId())
        is OnboardingAction.ProfileImageChanged -> state.copy(profileImageUri = action.uri, uploadedProfileImageUrl = null, uploadedProfileImageKey = null)
        is OnboardingAction.GenderSelected -> state.copy(gender = action.value)
        is OnboardingAction.BirthDayChanged -> state.copy(birthDay = action.value)
        is OnboardingAction.BirthMonthChanged -> state.copy(birthMonth = action.value)
        is OnboardingAction.BirthYearChanged -> state.copy(birthYear = action.value)
        is OnboardingAction.VisibilitySelected -> state.copy(visibility = action.value)
        is OnboardingAction.BioChanged -> state.copy(bio = action.value.filterBio(state.language))
        is OnboardingAction.TermsAcceptedChanged -> state.copy(termsAccepted = action.value)
        is OnboardingAction.LinkChanged -> {
            // Website values are only capped at 2048 characters here, while other labels are
            // normalized as social handles. The same value is written to both links and
            // linkDrafts.
            val normalized = if (action.isWebsite) action.value.take(2048) else action.value.normalizeSocialLink()
            state.copy(
                links = state.links + (action.label to normalized),
                linkDrafts = state.linkDrafts + (action.label to normalized)
            )
        }
    }
}

private fun reduceProfileNext(state: OnboardingUiState): OnboardingUiState {
    // If the current step is invalid, the state is returned unchanged.
    if (!state.canContinueProfile()) return state
    // On step 7, a valid Next completes onboarding instead of moving to step 8.
    return if (state.profileStep == PROFILE_STEPS) {
        state.copy(stage = OnboardingStage.Complete)
    } else {
        state.copy(profileStep = state.profileStep + 1)
    }
}

/**
 * Covers every action that edits a profile field or moves between profile steps. Walkthrough,
 * phone, OTP and stage actions still get through during submission.
 */
private fun OnboardingAction.changesProfileSubmissionSnapshot(): Boolean =
    this == OnboardingAction.ProfileNext ||
        this == OnboardingAction.ProfileBack ||
        this is OnboardingAction.DisplayNameChanged ||
        this is OnboardingAction.ProfileIdChanged ||
        this is OnboardingAction.ProfileImageChanged ||
        this is OnboardingAction.GenderSelected ||
        this is OnboardingAction.BirthDayChanged ||
        this is OnboardingAction.BirthMonthChanged ||
        this is OnboardingAction.BirthYearChanged ||
        this is OnboardingAction.VisibilitySelected ||
        this is OnboardingAction.BioChanged ||
        this is OnboardingAction.LinkChanged ||
        this is OnboardingAction.TermsAcceptedChanged

/**
 * Steps outside 1 to 7 always pass.
 */
fun OnboardingUiState.canContinueProfile(): Boolean = when (profileStep) {
    1 -> isValidProfileDisplayName(displayName, language) && isValidProfileUsername(profileId)
    2 -> gender != null
    3 -> isAllowedOnboardingBirthDate(birthYear, birthMonth, birthDay, language)
    4 -> visibility != null
    5 -> isValidBio(bio, language)
    // The website may be absent. The "website" key must match the label that LinkChanged stores.
    6 -> isValidOptionalProfileWebsite(links["website"])
    7 -> termsAccepted
    else -> true
}

/**
 * Returns a value only when both URL and key are present. The key is checked in takeIf before the
 * non-null assertion.
 */
fun OnboardingUiState.uploadedImage(): UploadedProfileImage? =
    uploadedProfileImageUrl
        ?.takeIf { uploadedProfileImageKey != null }
        ?.let { UploadedProfileImage(it, uploadedProfileImageKey!!) }

fun Map<String, String>.toApiLinks(): Map<String, String> = entries.mapNotNull { entry ->
    val value = entry.value.takeIf { it.isNotBlank() } ?: return@mapNotNull null
    entry.key to if (entry.key == "website") normalizeProfileWebsite(value) else canonicalProfileHandle(value)
}.toMap()

/**
 * Only the exact lowercase strings are matched. Anything else maps to null, as it does in
 * toVisibility.
 */
fun String.toGender(): Gender? = when (this) {
    "male" -> Gender.Male
    "female" -> Gender.Female
    else -> null
}

fun String.toVisibility(): ProfileVisibility? = when (this) {
    "public" -> ProfileVisibility.Public
    "private" -> ProfileVisibility.Private
    else -> null
}

/**
 * These thin wrappers pass the value and the language, where one is needed, straight to the shared
 * profile normalizers and validators.
 */
private fun String.filterDisplayName(language: AppLanguage): String = normalizeProfileDisplayName(this, language)
private fun String.filterProfileId(): String = normalizeProfileUsername(this)
private fun String.normalizeSocialLink(): String = normalizeProfileSocialHandle(this)
private fun String.filterBio(language: AppLanguage): String = normalizeSingleLineProfileBio(this, language)
private fun isValidBio(bio: String, language: AppLanguage): Boolean = isValidProfileBio(bio, language)
