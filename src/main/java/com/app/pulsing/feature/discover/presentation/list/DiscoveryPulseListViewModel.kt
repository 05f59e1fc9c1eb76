/*
 * Drives a paged, searchable and filterable pulse list for one goal path. onAction routes each UI
 * action to a handler that rewrites the single state flow and may launch repository calls in
 * viewModelScope. Nothing loads until a LanguageChanged action sets a language, which starts both
 * the filter-contract fetch and the first page. First-page loads bump generation and drop any
 * result whose captured value no longer matches. loadMore captures generation without bumping it,
 * so a newer first-page load discards its page. Paid-access failures replace the list with a
 * subscription requirement.
 */
package com.app.pulsing.feature.discover.presentation.list

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.feature.discover.domain.model.DiscoveryPulseCard
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureDetails
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import com.app.pulsing.feature.discover.presentation.common.DiscoveryGoalPathDestination
import com.app.pulsing.feature.discover.presentation.common.DiscoverySubscriptionRequirement
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.StandardDiscoveryFilterContract
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DiscoveryPulseListViewModel(
    destination: DiscoveryGoalPathDestination,
    private val repository: DiscoveryRepository,
) : ViewModel() {
    private val mutableState = MutableStateFlow(
        DiscoveryPulseListUiState(destination = destination)
    )
    val state: StateFlow<DiscoveryPulseListUiState> = mutableState.asStateFlow()

    // Bumped on every new request so that results of superseded requests are dropped.
    private var generation = 0L
    /**
     * Separate counter for filter-contract fetches, so a contract result is dropped once a newer
     * fetch or a language change has raised it.
     */
    private var filterContractGeneration = 0L
    /**
     * Null until the first observation, which is only recorded and triggers no reload.
     */
    private var observedSubscriptionRefreshRevision: Long? = null
    /**
     * Pending debounced search, cancelled by every search edit, filter change, language change and
     * first-page load.
     */
    private var searchJob: Job? = null

    fun onAction(action: DiscoveryPulseListAction) {
        when (action) {
            // Retry keeps the visible items and refetches the first page with the current filters
            // and search text.
            DiscoveryPulseListAction.Retry -> loadFirst(resetVisibleData = false)
            is DiscoveryPulseListAction.SearchChanged -> updateSearch(action.value)
            is DiscoveryPulseListAction.ApplyFilters -> applyFilters(action.filters)
            DiscoveryPulseListAction.FilterTapped -> handleFilterTap()
            is DiscoveryPulseListAction.FilterRequestConsumed -> mutableState.update { current ->
                if (current.filterRequestRevision == action.revision) {
                    current.copy(filterRequestRevision = 0L)
                } else current
            }
            is DiscoveryPulseListAction.AccessRestoredConsumed -> mutableState.update { current ->
                if (current.accessRestoredRevision == action.revision) {
                    current.copy(accessRestoredRevision = 0L)
                } else current
            }
            is DiscoveryPulseListAction.ToggleExpanded -> toggleExpanded(action.pulseId)
            is DiscoveryPulseListAction.LoadMore -> loadMore(action.afterPulseId)
            is DiscoveryPulseListAction.LanguageChanged -> changeLanguage(action.language)
            is DiscoveryPulseListAction.SubscriptionRefreshObserved ->
                observeSubscriptionRefresh(action.revision)
        }
    }

    private fun observeSubscriptionRefresh(revision: Long) {
        val previous = observedSubscriptionRefreshRevision
        observedSubscriptionRefreshRevision = revision
        // A repeat of the same revision does nothing; only a changed revision resets the contract
        // and reloads.
        if (previous == null || previous == revision) return
        mutableState.update { current ->
            current.copy(
                filterContract = StandardDiscoveryFilterContract,
                filterContractFailure = null,
            )
        }
        // The contract reloads only when a language is known, and loadFirst likewise returns early
        // without one.
        mutableState.value.language?.let(::loadFilterContract)
        loadFirst(resetVisibleData = true)
    }

    private fun changeLanguage(language: AppLanguage) {
        // The same language is a no-op, so repeated LanguageChanged actions do not refetch.
        if (mutableState.value.language == language) return
        searchJob?.cancel()
        // Raising both counters drops any page or contract result still in flight for the old
        // language.
        generation += 1
        filterContractGeneration += 1
        mutableState.update { current ->
            current.copy(
                language = language,
                items = emptyList(),
                nextCursor = null,
                initialLoading = true,
                searching = false,
                loadingMore = false,
                failure = null,
                subscriptionRequirement = null,
                expandedPulseId = null,
                filterContract = StandardDiscoveryFilterContract,
                filterContractLoading = false,
                filterContractFailure = null,
            )
        }
        loadFilterContract(language)
        loadFirst(resetVisibleData = true)
    }
    private fun updateSearch(value: String) {
        val current = mutableState.value
        if (value == current.searchText) return
        // A pending debounce means an earlier edit already dropped the request in flight.
        val searchPending = searchJob?.isActive == true
        searchJob?.cancel()
        // The canonical form of the new text is compared with the query already applied, so an
        // edit that canonicalizes to the same query only updates searchText.
        val query = current.filters.copy(query = value).canonical().query
        if (query != current.filters.query) {
            // Bumped at once so the running request's result is dropped while the user is still
            // typing, before the debounced reload fires.
            generation += 1
            mutableState.update {
                it.copy(
                    searchText = value,
                    searching = true,
                    loadingMore = false,
                    failure = null,
                    expandedPulseId = null,
                )
            }
            searchJob = viewModelScope.launch {
                // Waits 300 ms; another edit within that time cancels this job and starts a new
                // wait.
                delay(300)
                // Cleared before loadFirst so that its searchJob?.cancel() does not target this
                // running job, and so a later edit no longer counts it as pending.
                searchJob = null
                loadFirst(resetVisibleData = false)
            }
        } else {
            mutableState.update { it.copy(searchText = value, searching = false) }
            // A pending debounce means the earlier edit already orphaned the previous request by
            // bumping generation, so the first page is reloaded to settle on this query; otherwise
            // the shown results already match.
            if (searchPending) loadFirst(resetVisibleData = false)
        }
    }

    private fun applyFilters(filters: DiscoveryFilters) {
        searchJob?.cancel()
        val searchText = mutableState.value.searchText
        // The typed search text replaces whatever query the incoming filters carry, so applying
        // filters keeps the search.
        val normalized = filters.copy(query = searchText).canonical()
        generation += 1
        mutableState.update {
            it.copy(
                filters = normalized,
                items = emptyList(),
                nextCursor = null,
                initialLoading = true,
                searching = false,
                loadingMore = false,
                failure = null,
                expandedPulseId = null,
            )
        }
        loadFirst(resetVisibleData = true)
    }

    private fun handleFilterTap() {
        // With active selections, the tap clears them, keeps the query and reloads; otherwise it
        // only bumps filterRequestRevision for the UI to observe.
        if (mutableState.value.hasActiveFilters) {
            applyFilters(mutableState.value.filters.clearingSelectionsPreservingQuery())
        } else {
            mutableState.update { current ->
                current.copy(filterRequestRevision = current.filterRequestRevision + 1L)
            }
        }
    }

    private fun loadFilterContract(language: AppLanguage) {
        // The pre-increment captures this fetch's generation; a later call or a language change
        // raises the counter past it.
        val requestGeneration = ++filterContractGeneration
        mutableState.update {
            it.copy(
                filterContractLoading = true,
                filterContractFailure = null,
            )
        }
        viewModelScope.launch {
            var result = repository.goalPath(mutableState.value.destination.goalPathId, language)
            // One immediate retry on a conflict or viewer-context-changed failure, the same rule
            // loadFirst applies to its first page.
            if (result is DiscoveryResult.Failure && result.shouldRetryFirstPage()) {
                result = repository.goalPath(mutableState.value.destination.goalPathId, language)
            }
            // The language check also drops a result that arrives after a language change.
            if (requestGeneration != filterContractGeneration ||
                mutableState.value.language != language
            ) return@launch
            when (result) {
                is DiscoveryResult.Success -> mutableState.update {
                    it.copy(
                        filterContract = result.value.filters,
                        filterContractLoading = false,
                        filterContractFailure = null,
                    )
                }
                is DiscoveryResult.Failure -> mutableState.update {
                    // The contract already in state is kept; both callers reset it to the standard
                    // contract before fetching.
                    it.copy(filterContractLoading = false, filterContractFailure = result)
                }
            }
        }
    }

    private fun toggleExpanded(pulseId: String) {
        mutableState.update {
            it.copy(
                expandedPulseId = if (it.expandedPulseId == pulseId) null else pulseId,
            )
        }
    }

    private fun loadFirst(resetVisibleData: Boolean, retryViewerContext: Boolean = true) {
        val language = mutableState.value.language ?: return
        // Cancelling here lets a direct call, such as Retry or a filter change, supersede a
        // pending debounced search.
        searchJob?.cancel()
        val requestGeneration = ++generation
        // Filters are rebuilt from state with the current search text and canonicalized, so the
        // request and the stored filters agree.
        val filters = mutableState.value.filters
            .copy(query = mutableState.value.searchText)
            .canonical()
        val hadSubscriptionRequirement = mutableState.value.subscriptionRequirement != null
        mutableState.update { current ->
            current.copy(
                items = if (resetVisibleData) emptyList() else current.items,
                filters = filters,
                nextCursor = null,
                initialLoading = resetVisibleData || current.items.isEmpty(),
                searching = !resetVisibleData && current.searching,
                loadingMore = false,
                failure = null,
                expandedPulseId = null,
            )
        }

        viewModelScope.launch {
            var result = repository.pulses(
                goalPathId = mutableState.value.destination.goalPathId,
                language = language,
                filters = filters,
                limit = 20,
            )
            // At most one retry, only for conflict or viewer-context failures, and only when the
            // caller allows it.
            if (retryViewerContext && result is DiscoveryResult.Failure &&
                result.shouldRetryFirstPage()
            ) {
                result = repository.pulses(
                    goalPathId = mutableState.value.destination.goalPathId,
                    language = language,
                    filters = filters,
                    limit = 20,
                )
            }
            // A newer load, search edit, filter change or language change has bumped generation,
            // so this stale result is dropped.
            if (requestGeneration != generation) return@launch
            when (result) {
                is DiscoveryResult.Success -> mutableState.update {
                    it.copy(
                        items = result.value.items.distinctBy { pulse -> pulse.pulse.id },
                        filters = result.value.appliedFilters
                            .copy(query = filters.query)
                            .canonical(),
                        nextCursor = result.value.nextCursor,
                        initialLoading = false,
                        searching = false,
                        loadingMore = false,
                        failure = null,
                        subscriptionRequirement = null,
                        expandedPulseId = null,
                        displayRevision = it.displayRevision + 1L,
                        accessRestoredRevision = it.accessRestoredRevision +
                            if (hadSubscriptionRequirement) 1L else 0L,
                    )
                }
                is DiscoveryResult.Failure -> {
                    // A paid-access failure clears the list and shows the requirement instead of a
                    // failure.
                    if (result.isPaidAccessRequired()) {
                        mutableState.update {
                            it.copy(
                                items = emptyList(),
                                nextCursor = null,
                                initialLoading = false,
                                searching = false,
                                loadingMore = false,
                                failure = null,
                                subscriptionRequirement = result.toRequirement(),
                                expandedPulseId = null,
                            )
                        }
                    } else {
                        // Other failures keep the visible items and show the error alongside them.
                        mutableState.update {
                            it.copy(
                                initialLoading = false,
                                searching = false,
                                loadingMore = false,
                                failure = result,
                            )
                        }
                    }
                }
            }
        }
    }

    private fun loadMore(afterPulseId: String) {
        val current = mutableState.value
        // Only the current last item may trigger paging, so stale or repeated triggers are
        // ignored, as is any call made during another load.
        if (current.items.lastOrNull()?.pulse?.id != afterPulseId ||
            current.initialLoading || current.searching || current.loadingMore
        ) return
        val cursor = current.nextCursor ?: return
        val language = current.language ?: return
        // Captured without bumping: any later bump discards this page, while a second loadMore is
        // blocked by loadingMore.
        val requestGeneration = generation
        mutableState.update { it.copy(loadingMore = true, failure = null) }
        viewModelScope.launch {
            val result = repository.pulses(
                goalPathId = current.destination.goalPathId,
                language = language,
                filters = current.filters,
                cursor = cursor,
                limit = 20,
            )
            if (requestGeneration != generation) return@launch
            // Conflict, viewer-context-changed and invalid-cursor failures restart from the first
            // page and keep the visible items.
            if (result is DiscoveryResult.Failure && result.shouldReloadFirstPage()) {
                loadFirst(
                    resetVisibleData = false,
                    retryViewerContext = result.code == "errors.discovery.invalid_cursor",
                )
                return@launch
            }
            when (result) {
                is DiscoveryResult.Success -> mutableState.update { latest ->
                    val merged = mergePulses(latest.items, result.value.items)
                    // Example: 20 shown items and an incoming page of 20 with 5 known ids merge to
                    // 35, so appended is 15; a page of only known ids gives 0.
                    val appended = merged.size - latest.items.size
                    latest.copy(
                        items = merged,
                        // Stop paging when nothing new arrived or the cursor did not advance.
                        nextCursor = if (appended <= 0 || result.value.nextCursor == cursor) {
                            null
                        } else result.value.nextCursor,
                        loadingMore = false,
                        failure = null,
                    )
                }
                is DiscoveryResult.Failure -> {
                    // Same paid-access handling as the first page, except that initialLoading and
                    // searching are left untouched.
                    if (result.isPaidAccessRequired()) {
                        mutableState.update {
                            it.copy(
                                items = emptyList(),
                                nextCursor = null,
                                loadingMore = false,
                                failure = null,
                                subscriptionRequirement = result.toRequirement(),
                                expandedPulseId = null,
                            )
                        }
                    } else {
                        mutableState.update {
                            // The cursor is kept, so a later loadMore for the same last item
                            // retries from it.
                            it.copy(loadingMore = false, failure = result)
                        }
                    }
                }
            }
        }
    }
}

private const val SearchDebounceMillis = 300L

/**
 * True for the Conflict kind or the viewer-context-changed code; both get one immediate retry of
 * the same request.
 */
internal fun DiscoveryResult.Failure.shouldRetryFirstPage(): Boolean {
    return kind == DiscoveryFailureKind.Conflict ||
        code == "errors.discovery.viewer_context_changed"
}

/**
 * Adds the invalid-cursor code; loadMore uses this to decide whether to restart from the first
 * page.
 */
internal fun DiscoveryResult.Failure.shouldReloadFirstPage(): Boolean {
    return shouldRetryFirstPage() || code == "errors.discovery.invalid_cursor"
}

internal fun DiscoveryResult.Failure.isPaidAccessRequired(): Boolean {
    return kind == DiscoveryFailureKind.PaidAccessRequired ||
        code == "errors.billing.goal_discovery_requires_paid"
}

internal fun DiscoveryResult.Failure.toRequirement(): DiscoverySubscriptionRequirement {
    // If details are of another type, the tier and action fields are null and requiredTiers is
    // empty; code and message always come from the failure.
    val payload = details as? DiscoveryFailureDetails.PaidAccessRequired
    return DiscoverySubscriptionRequirement(
        code = code,
        message = message,
        currentTier = payload?.currentTier,
        requiredTiers = payload?.requiredTiers ?: emptyList(),
        clientAction = payload?.clientAction,
        purchaseEntryPoint = payload?.purchaseEntryPoint
    )
}

internal fun mergePulses(
    current: List<DiscoveryPulseCard>,
    incoming: List<DiscoveryPulseCard>
): List<DiscoveryPulseCard> {
    // Keep the first occurrence of each pulse id.
    return (current + incoming).distinctBy { it.pulse.id }
}

fun discoveryPulseListViewModelFactory(
    destination: DiscoveryGoalPathDestination,
    repository: DiscoveryRepository
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // modelClass is not inspected; every call returns a view model for this destination and
        // repository, cast to T.
        return DiscoveryPulseListViewModel(destination, repository) as T
    }
}
