/*
 * Keeps the latest relationship for each user id and the outcome of each activity request in two
 * state flows. Collectors see read-only views and get each new map whole. publish is the only
 * writer in this class. It replaces the relationship stored for a user, then records an outcome
 * under the request id when the status maps to one and an id is known.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.notifications.domain.repository.ActivityRequestResolution
import com.app.pulsing.feature.profile.domain.model.Relationship
import com.app.pulsing.feature.profile.domain.model.RelationshipStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class ActivityRelationshipCoordinator {
    private val mutableRelationships = MutableStateFlow<Map<String, Relationship>>(emptyMap())
    val relationships: StateFlow<Map<String, Relationship>> = mutableRelationships.asStateFlow()

    private val mutableRequestResolutions = MutableStateFlow<Map<String, ActivityRequestResolution>>(emptyMap())
    val requestResolutions: StateFlow<Map<String, ActivityRequestResolution>> =
        mutableRequestResolutions.asStateFlow()

    /**
     * sourceRequestId defaults to the relationship's own requestId. Passing null explicitly
     * updates only the relationship map.
     */
    fun publish(
        userId: String,
        relationship: Relationship,
        sourceRequestId: String? = relationship.requestId,
    ) {
        // A later publish for the same user id overwrites the earlier relationship.
        mutableRelationships.update { currentValue -> currentValue + (userId to relationship) }
        // Connected maps to Accepted and None maps to Rejected. Any other status leaves
        // requestResolutions unchanged.
        val resolution = when (relationship.status) {
            RelationshipStatus.Connected -> ActivityRequestResolution.Accepted
            RelationshipStatus.None -> ActivityRequestResolution.Rejected
            else -> null
        }
        // A repeated request id replaces its earlier outcome.
        if (sourceRequestId != null && resolution != null) {
            mutableRequestResolutions.update { currentValue ->
                currentValue + (sourceRequestId to resolution)
            }
        }
    }
}
