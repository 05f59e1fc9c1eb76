/*
 * Declares suspending pulse-feed operations that each return a PulseFeedResult. The four paged
 * reads take a language, an optional cursor that defaults to null and a limit that defaults to 20.
 * The mutations take a pulse id and a language.
 */
package com.app.pulsing.core.pulsefeed

import com.app.pulsing.core.common.AppLanguage

interface PulseFeedRepository {
    suspend fun friendPulses(
        language: AppLanguage,
        cursor: String? = null,
        limit: Int = 20,
    ): PulseFeedResult<FriendPulsePage>

    suspend fun matchedPulses(
        language: AppLanguage,
        filter: PulseFeedFilter,
        cursor: String? = null,
        limit: Int = 20,
    ): PulseFeedResult<MatchedPulsePage>

    suspend fun managedPulses(
        language: AppLanguage,
        cursor: String? = null,
        limit: Int = 20,
    ): PulseFeedResult<ManagedPulsePage>

    suspend fun managedPulseMatches(
        pulseId: String,
        language: AppLanguage,
        filter: PulseFeedFilter,
        cursor: String? = null,
        limit: Int = 20,
    ): PulseFeedResult<ManagedPulseMatchesPage>

    /**
     * Requires a non-null readWatermark string and returns a ManagedPulseMatchesReadReceipt
     * wrapped in a PulseFeedResult.
     */
    suspend fun markManagedPulseMatchesRead(
        pulseId: String,
        readWatermark: String,
        language: AppLanguage,
    ): PulseFeedResult<ManagedPulseMatchesReadReceipt>

    suspend fun deletePulse(
        pulseId: String,
        language: AppLanguage,
    ): PulseFeedResult<Unit>

    /**
     * Takes the same pulse id and language inputs as deletePulse, but returns a
     * PulseMutationReceipt where deletePulse yields only Unit.
     */
    suspend fun deactivatePulse(
        pulseId: String,
        language: AppLanguage,
    ): PulseFeedResult<PulseMutationReceipt>
}
