package com.app.pulsing.feature.discover.presentation.common

import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters

/** Navigation target for a selected goal path. */
data class DiscoveryGoalPathDestination(
    val goalPathId: String,
    val rootTitle: String,
    val goalPathTitle: String,
    val filters: DiscoveryFilters = DiscoveryFilters(),
)
