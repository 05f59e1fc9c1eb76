package com.app.pulsing.feature.pulse.domain.model

data class PulseGoalCategoryPathNode(
    val id: String,
    val title: String,
)
