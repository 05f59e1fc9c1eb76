/*
 * Holds the immutable state of the discovery map screen; the view model replaces it through copy
 * calls. Filters and the filter contract default from the destination, so a new state starts with
 * the destination's filters. The revision counters work as one-shot event signals: the view model
 * increments them, and a consume action carrying the handled value clears them.
 */
package com.app.pulsing.feature.discover.presentation.map

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapItem
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoverySubscriptionRequirement

data class DiscoveryMapUiState(
    val destination: DiscoveryMapDestination,
    val filters: DiscoveryFilters = destination.filters,
    val filterContract: DiscoveryFilterContract = destination.filterContract,
    val language: AppLanguage? = null,
    val items: List<DiscoveryMapItem> = emptyList(),
    val allMatchingPulsesRepresented: Boolean = true,
    val isLoading: Boolean = true,
    val isRefreshing: Boolean = false,
    val hasBlockingError: Boolean = false,
    val selectedPulseId: String? = null,
    val isPopupExpanded: Boolean = false,
    val subscriptionRequirement: DiscoverySubscriptionRequirement? = null,
    val feedback: DiscoveryMapFeedback? = null,
    val feedbackRevision: Long = 0L,
    val displayRevision: Long = 0L,
    val accessRestoredRevision: Long = 0L,
    val didRequestLocationOnEntry: Boolean = false,
    val filterRequestRevision: Long = 0L,
) {
    /**
     * Derived from the current filters on each read rather than stored, so it cannot drift from
     * them.
     */
    val hasActiveFilters: Boolean
        get() = filters.hasActiveSelections()
}
