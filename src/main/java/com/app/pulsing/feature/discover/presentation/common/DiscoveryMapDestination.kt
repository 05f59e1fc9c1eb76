/*
 * Holds everything needed to open a discovery map in one immutable value: a scope, a root title,
 * an optional goal path title, filters and the contract that governs them.
 */
package com.app.pulsing.feature.discover.presentation.common

import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapScope
import com.app.pulsing.feature.discover.domain.model.StandardDiscoveryFilterContract

/**
 * When left out, there is no goal path title, filters start empty, and the standard filter
 * contract applies.
 */
data class DiscoveryMapDestination(
    val scope: DiscoveryMapScope,
    val rootTitle: String,
    val goalPathTitle: String? = null,
    val filters: DiscoveryFilters = DiscoveryFilters(),
    val filterContract: DiscoveryFilterContract = StandardDiscoveryFilterContract
)
