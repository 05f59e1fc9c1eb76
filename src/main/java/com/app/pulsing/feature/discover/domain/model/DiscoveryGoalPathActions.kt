/*
 * Carries a goal path's two endpoint strings, for its pulse list and its map.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryGoalPathActions(
    val pulseListEndpoint: String,
    val mapEndpoint: String,
)
