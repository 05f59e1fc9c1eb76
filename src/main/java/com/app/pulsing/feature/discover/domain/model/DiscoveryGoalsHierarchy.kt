/*
 * Immutable value holding two depth numbers and a flag for standalone navigation on the third
 * layer.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryGoalsHierarchy(
    val itemDepth: Int,
    val nextDepth: Int,
    val thirdLayerHasStandaloneNavigation: Boolean,
)
