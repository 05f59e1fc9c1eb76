/*
 * Groups an optional audience, companion skill level and profession with a required interest list,
 * which may be empty.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryPublicFeatures(
    val audience: DiscoveryAudience?,
    val companionSkillLevel: String?,
    val profession: DiscoveryProfession?,
    val interests: List<DiscoveryInterest>
)
