/*
 * Declares the data contract for the verification flow: an observable status plus one suspend call
 * per step, each taking the app language and returning a VerificationResult. Every call that
 * returns a VerificationStatus, apart from refresh, also takes a revision number, so each step is
 * tied to a known version of the status. Lookup calls for provinces, cities, professions and
 * interests return catalogs and take no revision. Level one covers start, identity, email and
 * completion. Level two covers a priced offer, identity with a birth date, and completion.
 */
package com.app.pulsing.feature.verification.domain.repository

import com.app.pulsing.core.billing.BillingDistributionChannel
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.verification.domain.model.VerificationBirthDate
import com.app.pulsing.feature.verification.domain.model.VerificationCityCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationInterestCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationInterestSelection
import com.app.pulsing.feature.verification.domain.model.VerificationLevelTwoOffer
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationProfessionSelection
import com.app.pulsing.feature.verification.domain.model.VerificationProvinceCatalog
import com.app.pulsing.feature.verification.domain.model.VerificationStatus
import kotlinx.coroutines.flow.StateFlow

internal interface VerificationRepository {
    /**
     * The value is nullable, so observers must handle the case where no status is known yet.
     */
    val status: StateFlow<VerificationStatus?>
    /**
     * This is the only operation that is not suspending and returns nothing, so it cannot report
     * failure.
     */
    fun clearSessionState()
    suspend fun refresh(language: AppLanguage): VerificationResult<VerificationStatus>
    suspend fun startLevelOne(
        revision: Int,
        language: AppLanguage
    ): VerificationResult<VerificationStatus>
    /**
     * The idempotencyKey lets a repeated submission be recognised as the same request. Resending
     * with the same key should not apply it twice.
     */
    suspend fun submitLevelOneIdentity(
        revision: Int,
        nationalCode: String,
        email: String,
        idempotencyKey: String,
        language: AppLanguage
    ): VerificationResult<VerificationStatus>
    suspend fun changeEmail(
        revision: Int,
        email: String,
        idempotencyKey: String,
        language: AppLanguage
    ): VerificationResult<VerificationStatus>
    suspend fun resendEmailOtp(
        revision: Int,
        idempotencyKey: String,
        language: AppLanguage
    ): VerificationResult<VerificationStatus>
    /**
     * Unlike resend and change, OTP verification takes no idempotency key.
     */
    suspend fun verifyEmailOtp(
        revision: Int,
        code: String,
        language: AppLanguage
    ): VerificationResult<VerificationStatus>
    suspend fun completeLevelOne(
        revision: Int,
        language: AppLanguage
    ): VerificationResult<VerificationStatus>
    /**
     * This call takes the same BillingDistributionChannel type that the payment coordinator
     * exposes, and it takes no revision.
     */
    suspend fun levelTwoOffer(
        channel: BillingDistributionChannel,
        language: AppLanguage
    ): VerificationResult<VerificationLevelTwoOffer>
    suspend fun submitLevelTwoIdentity(
        revision: Int,
        nationalCode: String,
        birthDate: VerificationBirthDate,
        idempotencyKey: String,
        language: AppLanguage
    ): VerificationResult<VerificationStatus>
    suspend fun completeLevelTwo(
        revision: Int,
        language: AppLanguage
    ): VerificationResult<VerificationStatus>
    suspend fun provinces(language: AppLanguage): VerificationResult<VerificationProvinceCatalog>
    suspend fun cities(
        provinceId: String,
        language: AppLanguage
    ): VerificationResult<VerificationCityCatalog>
    /**
     * The province and city ids are saved together in a single revisioned call.
     */
    suspend fun saveLocation(
        revision: Int,
        provinceId: String,
        cityId: String,
        language: AppLanguage
    ): VerificationResult<VerificationStatus>
    /**
     * The query is nullable, so a lookup can be made without a search term.
     */
    suspend fun professions(
        query: String?,
        language: AppLanguage
    ): VerificationResult<VerificationProfessionCatalog>
    suspend fun saveProfession(
        revision: Int,
        selection: VerificationProfessionSelection,
        language: AppLanguage
    ): VerificationResult<VerificationStatus>
    suspend fun interests(language: AppLanguage): VerificationResult<VerificationInterestCatalog>
    /**
     * The catalog is passed along with the selections, so the implementation has both the offered
     * options and the chosen ones.
     */
    suspend fun saveInterests(
        revision: Int,
        catalog: VerificationInterestCatalog,
        selections: List<VerificationInterestSelection>,
        language: AppLanguage
    ): VerificationResult<VerificationStatus>
}
