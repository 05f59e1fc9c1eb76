/*
 * Pairs a flag for third-layer standalone navigation with the scope string for pulse lists.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryGoalPathHierarchy(
    val thirdLayerHasStandaloneNavigation: Boolean,
    val pulseListScope: String,
)
