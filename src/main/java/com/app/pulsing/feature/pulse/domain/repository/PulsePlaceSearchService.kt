/*
 * Looks up place suggestions for a query around a center coordinate. completeSession does nothing
 * by default, so implementations may leave it out.
 */
package com.app.pulsing.feature.pulse.domain.repository

import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulsePlaceSuggestion

interface PulsePlaceSearchService {
    suspend fun search(
        query: String,
        center: PulseCoordinate,
    ): List<PulsePlaceSuggestion>

    fun completeSession() = Unit
}
