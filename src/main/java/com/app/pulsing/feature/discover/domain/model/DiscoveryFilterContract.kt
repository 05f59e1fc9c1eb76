/*
 * Describes what discovery filtering accepts: the allowed values for each enum-backed filter, an
 * age range with a flag for open-ended bounds, and flags for open-ended date ranges and for
 * applying a city without a province. It also carries the province endpoint, the city endpoint
 * template and a plain-string list of private sensitive filter exclusions.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryFilterContract(
    val companionGenders: List<DiscoveryCompanionGender>,
    val ownerGenders: List<DiscoveryOwnerGender>,
    val minimumAge: Int,
    val maximumAge: Int,
    val ageOpenEndedBoundsAllowed: Boolean,
    val timingValues: List<DiscoveryFilterTiming>,
    val dateRangeOpenEndedBoundsAllowed: Boolean,
    val participations: List<DiscoveryParticipation>,
    val publicationTiers: List<DiscoveryTier>,
    val visibilities: List<DiscoveryVisibility>,
    val verificationStatuses: List<DiscoveryVerificationStatus>,
    val provincesEndpoint: String,
    val citiesEndpointTemplate: String,
    val cityCanBeAppliedWithoutProvince: Boolean,
    val privateSensitiveFilterExclusions: List<String>,
)
