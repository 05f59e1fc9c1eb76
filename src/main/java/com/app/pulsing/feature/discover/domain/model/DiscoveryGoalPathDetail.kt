/*
 * Mirrors DiscoveryGoalDetail one level down, pairing the root with a goal path category and
 * listing subgoals; the most popular subgoal may be null.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryGoalPathDetail(
    val root: DiscoveryCategory,
    val goalPath: DiscoveryCategory,
    val access: DiscoveryAccess,
    val pulseSummary: DiscoveryPulseSummary,
    val mostPopularSubgoal: DiscoveryMostPopularSubgoal?,
    val subgoals: List<DiscoverySubgoal>,
    val actions: DiscoveryGoalPathActions,
    val filters: DiscoveryFilterContract,
    val hierarchy: DiscoveryGoalPathHierarchy,
)
