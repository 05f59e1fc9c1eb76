/*
 * Immutable goal category that can nest recursively through children, which defaults to an empty
 * list.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseGoalCategory(
    val id: String,
    val title: String,
    val description: String,
    val iconUrl: String?,
    val iconRenderingMode: PulseGoalIconRenderingMode,
    val categoryType: PulseGoalCategoryType,
    val hasChildren: Boolean,
    val displayOrder: Int,
    val children: List<PulseGoalCategory> = emptyList()
)
