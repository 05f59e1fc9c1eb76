/*
 * Bundles access, root goal items, hierarchy settings and a string ordering list into one
 * immutable value.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryGoals(
    val access: DiscoveryAccess,
    val items: List<DiscoveryRootGoal>,
    val hierarchy: DiscoveryGoalsHierarchy,
    val ordering: List<String>,
)
