/*
 * Holds the immutable screen state for one goal path's pulse list. The view model replaces it
 * through copy on each change. Unless they are passed in, filters and searchText start from the
 * destination's filters.
 */
package com.app.pulsing.feature.discover.presentation.list

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard
import com.app.pulsing.feature.discover.domain.model.StandardDiscoveryFilterContract
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoverySubscriptionRequirement

/**
 * The three revision counters act as one-off signals: the view model bumps them, and
 * filterRequestRevision and accessRestoredRevision drop back to 0 once the matching revision is
 * consumed.
 */
data class DiscoveryPulseListUiState(
    val language: AppLanguage? = null,
    val destination: DiscoveryGoalPathDestination,
    val items: List<DiscoveryPulseCard> = emptyList(),
    val filters: DiscoveryFilters = destination.filters,
    val searchText: String = destination.filters.query.orEmpty(),
    val nextCursor: String? = null,
    val initialLoading: Boolean = true,
    val searching: Boolean = false,
    val loadingMore: Boolean = false,
    val failure: DiscoveryResult.Failure? = null,
    val subscriptionRequirement: DiscoverySubscriptionRequirement? = null,
    val expandedPulseId: String? = null,
    val filterContract: DiscoveryFilterContract = StandardDiscoveryFilterContract,
    val filterContractLoading: Boolean = false,
    val filterContractFailure: DiscoveryResult.Failure? = null,
    val filterRequestRevision: Long = 0L,
    val displayRevision: Long = 0L,
    val accessRestoredRevision: Long = 0L
) {
    /**
     * A getter, so it is recomputed from filters on every read and cannot lag behind them.
     */
    val hasActiveFilters: Boolean
        get() = filters.hasActiveSelections()
}
