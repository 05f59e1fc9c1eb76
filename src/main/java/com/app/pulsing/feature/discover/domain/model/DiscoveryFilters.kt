/*
 * Holds the discovery search filters and turns them into a normalized form that drives both the
 * "has selections" check and validation. Every check runs on the canonical copy, so the results
 * depend on trimming and clamping rather than on the raw input.
 */
package com.app.pulsing.feature.discover.domain.model

import java.time.LocalDate

data class DiscoveryFilters(
    val query: String? = null,
    val companionGenders: Set<DiscoveryCompanionGender> = emptySet(),
    val ownerGenders: Set<DiscoveryOwnerGender> = emptySet(),
    val ageFrom: Int? = null,
    val ageTo: Int? = null,
    val timing: DiscoveryFilterTiming? = null,
    val eventFrom: LocalDate? = null,
    val eventTo: LocalDate? = null,
    val participations: Set<DiscoveryParticipation> = emptySet(),
    val publicationTiers: Set<DiscoveryTier> = emptySet(),
    val visibilities: Set<DiscoveryVisibility> = emptySet(),
    val verificationStatuses: Set<DiscoveryVerificationStatus> = emptySet(),
    val provinceId: String? = null,
    val cityId: String? = null
) {
    /**
     * Drops the query and normalizes before comparing with the defaults, so a blank city or
     * province id does not count as a selection, but ageFrom = 10 (clamped to 18) does.
     */
    fun hasActiveSelections(): Boolean = copy(query = null).canonical() != DiscoveryFilters()

    /**
     * Keeps the query exactly as stored, without trimming, and resets everything else to the
     * defaults.
     */
    fun clearingSelectionsPreservingQuery(): DiscoveryFilters =
        DiscoveryFilters(query = query)

    /**
     * Blank text becomes null and ages are clamped, while timing and the event dates pass through
     * unchanged.
     */
    fun canonical(): DiscoveryFilters = copy(
        query = query?.trim()?.takeIf(String::isNotEmpty),
        companionGenders = companionGenders.toCanonicalSet(DiscoveryCompanionGender::wireValue),
        ownerGenders = ownerGenders.toCanonicalSet(DiscoveryOwnerGender::wireValue),
        ageFrom = ageFrom?.coerceIn(18, 100),
        ageTo = ageTo?.coerceIn(18, 100),
        participations = participations.toCanonicalSet(DiscoveryParticipation::wireValue),
        publicationTiers = publicationTiers.toCanonicalSet(DiscoveryTier::wireValue),
        visibilities = visibilities.toCanonicalSet(DiscoveryVisibility::wireValue),
        verificationStatuses = verificationStatuses.toCanonicalSet(DiscoveryVerificationStatus::wireValue),
        provinceId = provinceId?.trim()?.takeIf(String::isNotEmpty),
        cityId = cityId?.trim()?.takeIf(String::isNotEmpty)
    )

    /**
     * The checks run in order and return the first failure. For example, ageFrom 150 and ageTo 20
     * clamp to 100 and 20, which gives AgeOrder, while 10 and 5 both clamp to 18 and pass.
     */
    fun validationError(): DiscoveryQueryValidationError? {
        val filters = canonical()
        return when {
            filters.query != null && filters.query.length > 100 -> DiscoveryQueryValidationError.SearchLength
            filters.ageFrom != null && filters.ageTo != null && filters.ageFrom > filters.ageTo ->
                DiscoveryQueryValidationError.AgeOrder

            // Any event date is rejected unless the timing is DateRange, even if both dates are in
            // order.
            filters.timing != DiscoveryFilterTiming.DateRange &&
                (filters.eventFrom != null || filters.eventTo != null) ->
                DiscoveryQueryValidationError.DateRequiresRangeTiming

            filters.eventFrom != null &&
                filters.eventTo != null &&
                filters.eventFrom > filters.eventTo ->
                DiscoveryQueryValidationError.DateOrder

            // The length limits apply to the trimmed ids.
            filters.provinceId != null && filters.provinceId.length > 120 -> DiscoveryQueryValidationError.ProvinceLength
            filters.cityId != null && filters.cityId.length > 180 -> DiscoveryQueryValidationError.CityLength
            else -> null
        }
    }
}
