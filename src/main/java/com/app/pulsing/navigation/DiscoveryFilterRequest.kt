/*
 * Bundles the current filters, their contract and an entry id with a callback that takes the
 * resulting filters.
 */
package com.app.pulsing.navigation

import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters

internal data class DiscoveryFilterRequest(
    val filters: DiscoveryFilters,
    val contract: DiscoveryFilterContract,
    val entryId: Long,
    val onApply: (DiscoveryFilters) -> Unit
)
