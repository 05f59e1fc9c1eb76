/*
 * Popular subgoal value holding its category, global pulse count and latest publish time as text.
 */
package com.app.pulsing.feature.discover.domain.model

data class DiscoveryMostPopularSubgoal(
    val category: DiscoveryCategory,
    val globalPulseCount: Int,
    val latestPublishedAt: String,
)
