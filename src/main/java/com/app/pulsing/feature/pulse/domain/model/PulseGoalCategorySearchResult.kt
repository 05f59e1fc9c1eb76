/*
 * Pairs a matched goal category with its ordered list of path nodes.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseGoalCategorySearchResult(
    val category: PulseGoalCategory,
    val path: List<PulseGoalCategoryPathNode>
)
