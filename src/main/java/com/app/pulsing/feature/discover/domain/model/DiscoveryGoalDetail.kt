/*
 * Bundles one root goal's category, access, pulse summary, goal path rows, actions, filters and
 * hierarchy; the most popular path may be null.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryGoalDetail(
    val root: DiscoveryCategory,
    val access: DiscoveryAccess,
    val pulseSummary: DiscoveryPulseSummary,
    val mostPopularGoalPath: DiscoveryMostPopularGoalPath?,
    val goalPaths: List<DiscoveryGoalPathRow>,
    val actions: DiscoveryRootGoalActions,
    val filters: DiscoveryFilterContract,
    val hierarchy: DiscoveryRootHierarchy,
)
