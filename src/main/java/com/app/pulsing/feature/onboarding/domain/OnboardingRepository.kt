/*
 * Declares suspend operations for onboarding: requesting and verifying an OTP, fetching the
 * current user, saving a step, uploading a profile image, completing, and logging out. Six of them
 * return an OnboardingOutcome. The seven that take an AppLanguage are all of them except the two
 * stored-session calls.
 */
package com.app.pulsing.feature.onboarding.domain

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfileImageUpload

interface OnboardingRepository {
    suspend fun requestOtp(countryCode: String, mobileNumber: String, language: AppLanguage): OnboardingOutcome<OtpChallenge>
    suspend fun verifyOtp(countryCode: String, mobileNumber: String, code: String, language: AppLanguage): OnboardingOutcome<Unit>
    suspend fun getMe(language: AppLanguage): OnboardingOutcome<CurrentUser>
    suspend fun saveStep(payload: OnboardingStepPayload, language: AppLanguage): OnboardingOutcome<OnboardingProgress>
    suspend fun uploadProfileImage(image: ProfileImageUpload, language: AppLanguage): OnboardingOutcome<UploadedProfileImage>
    suspend fun complete(language: AppLanguage): OnboardingOutcome<Unit>
    /**
     * Unlike the calls above, this returns no outcome for the caller to inspect.
     */
    suspend fun logout(language: AppLanguage)
    suspend fun clearStoredSession()
    suspend fun hasStoredSession(): Boolean
}
