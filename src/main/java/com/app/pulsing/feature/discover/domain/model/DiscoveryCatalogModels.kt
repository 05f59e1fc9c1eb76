package com.app.pulsing.feature.discover.domain.model

/**
 * Allows every entry of each enum. Ages 18 to 100 include both ends. The cities endpoint needs its
 * :provinceId placeholder filled, and no private-profile exclusions are listed.
 */
val StandardDiscoveryFilterContract = DiscoveryFilterContract(
    companionGenders = DiscoveryCompanionGender.entries,
    ownerGenders = DiscoveryOwnerGender.entries,
    minimumAge = 18,
    maximumAge = 100,
    ageOpenEndedBoundsAllowed = true,
    timingValues = DiscoveryFilterTiming.entries,
    dateRangeOpenEndedBoundsAllowed = true,
    participations = DiscoveryParticipation.entries,
    publicationTiers = DiscoveryTier.entries,
    visibilities = DiscoveryVisibility.entries,
    verificationStatuses = DiscoveryVerificationStatus.entries,
    provincesEndpoint = "/api/v1/locations/iran/provinces",
    citiesEndpointTemplate = "/api/v1/locations/iran/provinces/:provinceId/cities",
    cityCanBeAppliedWithoutProvince = false,
    privateSensitiveFilterExclusions = emptyList(),
)
