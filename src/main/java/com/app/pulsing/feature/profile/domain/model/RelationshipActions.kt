/*
 * Four Boolean flags for sending, accepting, rejecting and disconnecting.
 */
package com.app.pulsing.feature.profile.domain.model

data class RelationshipActions(
    val sendRequest: Boolean,
    val acceptRequest: Boolean,
    val rejectRequest: Boolean,
    val disconnect: Boolean,
)
