/*
 * Pairs a relationship status and its allowed actions with nullable request and connection ids.
 */
package com.app.pulsing.feature.profile.domain.model

data class Relationship(
    val status: RelationshipStatus,
    val requestId: String?,
    val connectionId: String?,
    val allowedActions: RelationshipActions,
)
