/*
 * Declares the suspending data calls behind pulse creation: loading a category's form, its active
 * pulses, and the province, city, profession and interest catalogs, then publishing, deactivating
 * and deleting pulses. Every call takes an AppLanguage and returns a PulseCreationResult, so
 * callers branch on Success or Failure instead of catching errors.
 */
package com.app.pulsing.feature.pulse.domain.repository

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.domain.model.ActivePulseSummary
import com.app.pulsing.feature.pulse.domain.model.PublishedPulse
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseCreationForm
import com.app.pulsing.feature.pulse.domain.model.PulseInterestCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseProfessionCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseProvinceCatalog

interface PulseCreationRepository {
    suspend fun fetchForm(
        categoryId: String,
        language: AppLanguage,
    ): PulseCreationResult<PulseCreationForm>

    /**
     * limit caps how many active pulses are requested for the given category.
     */
    suspend fun fetchActivePulses(
        categoryId: String,
        limit: Int,
        language: AppLanguage,
    ): PulseCreationResult<ActivePulseSummary>

    suspend fun fetchProvinces(language: AppLanguage): PulseCreationResult<PulseProvinceCatalog>

    suspend fun fetchCities(
        provinceId: String,
        language: AppLanguage,
    ): PulseCreationResult<PulseCityCatalog>

    /**
     * query is nullable, so a caller may ask for the catalog with no search text.
     */
    suspend fun fetchProfessions(
        query: String?,
        language: AppLanguage,
    ): PulseCreationResult<PulseProfessionCatalog>

    suspend fun fetchInterests(
        query: String?,
        language: AppLanguage,
    ): PulseCreationResult<PulseInterestCatalog>

    /**
     * publish takes a PulseCreationForm, the type fetchForm returns, together with the collected
     * answers. PulseCreationFailureKind has an IdempotencyKeyReused case that covers the
     * idempotencyKey passed here.
     */
    suspend fun publish(
        form: PulseCreationForm,
        answers: PulseCreationAnswers,
        idempotencyKey: String,
        language: AppLanguage,
    ): PulseCreationResult<PublishedPulse>

    /**
     * deactivate and delete both return Unit on success, so only their Failure carries any detail.
     */
    suspend fun deactivate(
        pulseId: String,
        language: AppLanguage,
    ): PulseCreationResult<Unit>

    suspend fun delete(
        pulseId: String,
        language: AppLanguage,
    ): PulseCreationResult<Unit>
}
