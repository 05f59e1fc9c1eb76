/*
 * Holds the whole verification flow as one immutable value: loading flags, identity and email OTP
 * input, location, profession and interest catalogs with their selections, level two entry fields,
 * and error and retry details. The derived properties at the end are recomputed from these fields
 * on every read. As a result, each copied state reports its own submit and edit permissions
 * without any separate bookkeeping.
 */
package com.app.pulsing.feature.verification.presentation

import com.app.pulsing.feature.verification.domain.model.VerificationBirthDate
import com.app.pulsing.feature.verification.domain.model.VerificationCityCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationInterestCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationInterestSelection
import com.app.pulsing.feature.verification.domain.model.VerificationLevelTwoOffer
import com.app.pulsing.feature.verification.domain.model.VerificationNextAction
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionSelection
import com.app.pulsing.feature.verification.domain.model.VerificationProvinceCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationStatus

/**
 * Immutable state of the verification screens.
 */
internal data class VerificationUiState(
    val loading: Boolean = true,
    val submitting: Boolean = false,
    val otpResending: Boolean = false,
    /** True when the shown data may be behind the server. */
    val stale: Boolean = false,
    val status: VerificationStatus? = null,
    // ── Level 2 entry.
    val levelTwoIntroVisible: Boolean = false,
    val levelTwoOffer: VerificationLevelTwoOffer? = null,
    val levelTwoOfferLoading: Boolean = false,
    val authoritativeStorePrice: String? = null,
    // Identity entry.
    val phoneE164: String = "",
    val nationalCode: String = "",
    val email: String = "",
    // Email OTP state.
    val editingEmail: Boolean = false,
    val otp: String = "",
    val otpResendSeconds: Long = 0,
    val otpExpiresSeconds: Long = 0,
    // Location, profession and interest catalogs and selections.
    val provinces: VerificationProvinceCatalog? = null,
    val provincesLoading: Boolean = false,
    val selectedProvinceId: String? = null,
    val cities: VerificationCityCatalog? = null,
    val citiesLoading: Boolean = false,
    val selectedCityId: String? = null,
    val professionQuery: String = "",
    val professions: VerificationProfessionCatalog? = null,
    val professionsLoading: Boolean = false,
    val profession: VerificationProfessionSelection? = null,
    val interests: VerificationInterestCatalog? = null,
    val interestsLoading: Boolean = false,
    val selectedInterests: List<VerificationInterestSelection> = emptyList(),
    // Level 2 identity entry.
    val birthDate: VerificationBirthDate? = null,
    val birthDateInput: String = "",
    val privacyAccepted: Boolean = false,
    val errorMessage: String? = null,
    val showGenericError: Boolean = false,
    val retryAt: String? = null,
    val retryAfterSeconds: Long? = null,
) {
    // Null whenever status is null, as in the default state, where loading is true and nothing has
    // arrived yet.
    val nextAction: VerificationNextAction? get() = status?.nextAction
    // Both the national code and the email must pass their validators. The phone number plays no
    // part in this check.
    val canSubmitIdentity: Boolean
        get() = isValidIranianNationalCode(nationalCode) && isValidEmail(email)

    // A missing status or a missing emailOtp counts as zero attempts. A well-formed code stays
    // blocked until attemptsRemaining is at least 1; for example, a valid code with
    // attemptsRemaining 0 gives false.
    val canSubmitOtp: Boolean
        get() = isValidOtp(otp) && (status?.emailOtp?.attemptsRemaining ?: 0) > 0

    // Requires the parsed birthDate rather than the raw birthDateInput text, so typed input alone
    // does not enable submit. Email is not checked here.
    val canSubmitLevelTwoIdentity: Boolean
        get() = birthDate != null && isValidIranianNationalCode(nationalCode)

    /** True once the resend countdown has ended and no submit or resend is in progress. */
    val canEditEmail: Boolean get() = otpResendSeconds == 0L && !submitting && !otpResending
}
