/*
 * Describes item depth, third-layer navigation, and the scope strings for pulse lists and root
 * maps.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryRootHierarchy(
    val itemDepth: Int,
    val thirdLayerHasStandaloneNavigation: Boolean,
    val pulseListScope: String,
    val rootMapScope: String,
)
