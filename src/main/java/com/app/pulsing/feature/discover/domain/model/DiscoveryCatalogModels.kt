package com.app.pulsing.feature.discover.domain.model

/**
 * Allows every entry of each enum. Ages 18 to 100 include both ends. The cities endpoint needs its
 * :provinceId placeholder filled, and no distance options are offered.
 */
val StandardDiscoveryFilterContract = DiscoveryFilterContract(
    companionGenders = DiscoveryCompanionGender.entries,
    ownerGenders = DiscoveryOwnerGender.entries,
    ageMin = 18,
    ageMax = 100,
    ageInclusive = true,
    timingModes = DiscoveryFilterTiming.entries,
    allowsFutureDateRange = true,
    participationModes = DiscoveryParticipation.entries,
    customerTiers = DiscoveryTier.entries,
    venueVisibilities = DiscoveryVisibility.entries,
    verificationStatuses = DiscoveryVerificationStatus.entries,
    provincesEndpoint = "/api/v1/locations/iran/provinces",
    citiesEndpoint = "/api/v1/locations/iran/provinces/:provinceId/cities",
    citiesRequireProvinceId = true,
    distanceMetersOptions = emptyList(),
)
