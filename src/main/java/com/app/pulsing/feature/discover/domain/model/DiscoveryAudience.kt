/*
 * Describes an audience by age, with gender and participation both nullable.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryAudience(
    val gender: DiscoveryCompanionGender?,
    val age: DiscoveryAudienceAge,
    val participation: DiscoveryParticipation?,
)
