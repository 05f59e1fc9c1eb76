/*
 * Pairs a goal path id with a set of Discovery filters.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters

internal data class DiscoveryFilterSync(
    val goalPathId: String,
    val filters: DiscoveryFilters
)
