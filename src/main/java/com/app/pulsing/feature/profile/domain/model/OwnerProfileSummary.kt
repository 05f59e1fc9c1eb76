/*
 * Pairs a ProfileIdentity with a Relationship in one immutable value with value-based equality.
 */
package com.app.pulsing.feature.profile.domain.model

data class OwnerProfileSummary(
    val profile: ProfileIdentity,
    val relationship: Relationship,
)
