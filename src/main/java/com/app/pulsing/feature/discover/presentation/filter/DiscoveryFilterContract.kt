/*
 * Builds canonical DiscoveryFilters from the filter screen state. Age and date bounds are put in
 * ascending order, and values whose age mode, timing or language makes them inactive are left out.
 */
package com.app.pulsing.feature.discover.presentation.filter

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterTiming
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters

fun DiscoveryFilterUiState.normalizedFilters(): DiscoveryFilters {
    // Sorting the contract limits keeps coerceIn from throwing when the minimum exceeds the
    // maximum.
    val lower = minOf(contract.minimumAge, contract.maximumAge)
    val upper = maxOf(contract.minimumAge, contract.maximumAge)
    // Clamping happens before ordering: with limits 18..60, ageFrom 70 and ageTo 25 clamp to 60
    // and 25, then swap to 25..60.
    val normalizedAges = normalizedPair(
        ageFrom?.coerceIn(lower, upper),
        ageTo?.coerceIn(lower, upper),
    )
    val normalizedDates = normalizedPair(eventFrom, eventTo)
    return DiscoveryFilters(
        query = query,
        companionGenders = companionGenders,
        ownerGenders = ownerGender?.let(::setOf) ?: emptySet(),
        ageFrom = normalizedAges.first.takeIf { ageMode == DiscoveryAgeMode.Range },
        ageTo = normalizedAges.second.takeIf { ageMode == DiscoveryAgeMode.Range },
        timing = timing,
        eventFrom = normalizedDates.first.takeIf { timing == DiscoveryFilterTiming.DateRange },
        eventTo = normalizedDates.second.takeIf { timing == DiscoveryFilterTiming.DateRange },
        participations = participations,
        publicationTiers = publicationTiers,
        visibilities = visibilities,
        verificationStatuses = verificationStatuses,
        provinceId = provinceId.takeIf { language == AppLanguage.Persian },
        cityId =
            cityId.takeIf {
                // A city is kept only for Persian and only alongside a province.
                language == AppLanguage.Persian && provinceId != null
            },
    ).canonical()
}

// Swaps the bounds when both are present and given in descending order.
private fun <T : Comparable<T>> normalizedPair(first: T?, second: T?): Pair<T?, T?> =
    if (first != null && second != null && first > second) second to first
    else first to second
