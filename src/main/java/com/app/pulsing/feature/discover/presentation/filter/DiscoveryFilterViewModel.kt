package com.app.pulsing.feature.discover.presentation.filter

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters

/**
 * Only the first owner gender is kept. Age mode becomes Range if either bound is set. Province is
 * kept only for Persian, and city also needs a province.
 */
private fun initialState(
    language: AppLanguage,
    filters: DiscoveryFilters,
    contract: DiscoveryFilterContract,
): DiscoveryFilterUiState =
    DiscoveryFilterUiState(
        language = language,
        contract = contract,
        query = filters.query,
        companionGenders = filters.companionGenders,
        ownerGender = filters.ownerGenders.firstOrNull(),
        ageMode = if (filters.ageFrom != null || filters.ageTo != null) DiscoveryAgeMode.Range else null,
        ageFrom = filters.ageFrom.clampedAge(contract),
        ageTo = filters.ageTo.clampedAge(contract),
        timing = filters.timing,
        eventFrom = filters.eventFrom,
        eventTo = filters.eventTo,
        participations = filters.participations,
        publicationTiers = filters.publicationTiers,
        visibilities = filters.visibilities,
        verificationStatuses = filters.verificationStatuses,
        provinceId = filters.provinceId.takeIf { language == AppLanguage.Persian },
        cityId = filters.cityId.takeIf { language == AppLanguage.Persian && filters.provinceId != null },
    )

/**
 * Sorting the bounds first keeps coerceIn from throwing when minimumAge exceeds maximumAge. For
 * 18..60, 15 becomes 18; null stays null.
 */
private fun Int?.clampedAge(contract: DiscoveryFilterContract): Int? =
    this?.coerceIn(minOf(contract.minimumAge, contract.maximumAge), maxOf(contract.minimumAge, contract.maximumAge))

/**
 * Returns a new set: removes value if present, otherwise adds it.
 */
private fun <T> Set<T>.toggled(value: T): Set<T> = if (value in this) this - value else this + value
