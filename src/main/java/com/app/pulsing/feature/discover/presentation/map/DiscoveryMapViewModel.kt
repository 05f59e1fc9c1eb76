/*
 * Drives the discovery map screen: actions enter through onAction, change one MutableStateFlow of
 * DiscoveryMapUiState, and go through schedule to a repository request when the viewport,
 * language, filters or subscription state call for one. schedule cancels the earlier job and
 * stamps a new request revision, and load discards any result whose revision is no longer the
 * latest. Successful results replace the markers and drop a selection whose pulse vanished.
 * Failures split into paid-access, capacity and general errors, each with its own rule for keeping
 * markers. One-shot events are revision counters that are cleared only when the matching revision
 * is consumed.
 */
package com.app.pulsing.feature.discover.presentation.map

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapBounds
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapViewportRequest
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureDetails
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import com.app.pulsing.feature.discover.presentation.common.DiscoverySubscriptionRequirement
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.feature.discover.domain.model.DiscoveryFilters
import com.app.pulsing.feature.discover.domain.model.DiscoveryMap
import com.app.pulsing.feature.discover.domain.model.DiscoveryMapItem
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.presentation.common.DiscoveryMapDestination
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

private const val MapRefreshDebounceMillis = 250L

// Bounds are given as west, south, east, north.
private val InitialPersianDiscoveryMapViewport =
    DiscoveryMapViewportRequest(
        bounds = DiscoveryMapBounds(
            50.85,
            35.25,
            51.95,
            36.12,
        ),
        zoom = 10.0,
    )

private val InitialEnglishDiscoveryMapViewport =
    DiscoveryMapViewportRequest(
        bounds = DiscoveryMapBounds(
            54.73,
            24.77,
            55.83,
            25.64,
        ),
        zoom = 10.0,
    )

/**
 * Matches either the typed details or the string code, so a failure that carries only the code is
 * still recognised; the predicates below use the same two-way match.
 */
private fun DiscoveryResult.Failure.isViewerContextChanged(): Boolean {
    return details is DiscoveryFailureDetails.ViewerContextChanged ||
        code == "errors.discovery.viewer_context_changed"
}

private fun DiscoveryResult.Failure.isPaidAccessRequired(): Boolean {
    return kind == DiscoveryFailureKind.PaidAccessRequired ||
        details is DiscoveryFailureDetails.PaidAccessRequired ||
        code == "errors.billing.goal_discovery_requires_paid"
}

private fun DiscoveryResult.Failure.isMapCapacity(): Boolean {
    return details is DiscoveryFailureDetails.MapCapacityExceeded ||
        code == "errors.discovery.map_capacity_temporarily_exceeded"
}

/**
 * Tier, action and purchase fields come only from PaidAccessRequired details, so a failure matched
 * by kind or code alone yields nulls and an empty requiredTiers list.
 */
private fun DiscoveryResult.Failure.toRequirement(): DiscoverySubscriptionRequirement {
    val paidAccess = details as? DiscoveryFailureDetails.PaidAccessRequired
    return DiscoverySubscriptionRequirement(
        code = code,
        message = message,
        currentTier = paidAccess?.currentTier,
        requiredTiers = paidAccess?.requiredTiers.orEmpty(),
        clientAction = paidAccess?.clientAction,
        purchaseEntryPoint = paidAccess?.purchaseEntryPoint,
    )
}

/**
 * Used by changeLanguage only while no viewport has been recorded; both choices open at zoom 10.
 * The when must cover every AppLanguage value, so adding a language forces a choice here.
 */
internal fun initialDiscoveryMapViewport(language: AppLanguage): DiscoveryMapViewportRequest {
    return when (language) {
        AppLanguage.Persian -> InitialPersianDiscoveryMapViewport
        AppLanguage.English -> InitialEnglishDiscoveryMapViewport
    }
}

internal class DiscoveryMapViewModel(
    destination: DiscoveryMapDestination,
    private val repository: DiscoveryRepository,
) : ViewModel() {
    private val mutableState = MutableStateFlow(DiscoveryMapUiState(destination = destination))
    val state: StateFlow<DiscoveryMapUiState> = mutableState.asStateFlow()
    private var refreshJob: Job? = null
    /**
     * latestViewport is the most recently requested viewport, while loadedViewport and
     * loadedLanguage record what the last successful load used; viewportBecameIdle compares them
     * to skip redundant loads.
     */
    private var latestViewport: DiscoveryMapViewportRequest? = null
    private var loadedViewport: DiscoveryMapViewportRequest? = null
    private var loadedLanguage: AppLanguage? = null
    /**
     * Null until the first SubscriptionRefreshObserved action, which only records a baseline.
     */
    private var observedSubscriptionRefreshRevision: Long? = null
    /**
     * A load whose captured revision differs from this value has been superseded.
     */
    private var requestRevision = 0L

    fun onAction(action: DiscoveryMapAction) {
        when (action) {
            is DiscoveryMapAction.LanguageChanged -> changeLanguage(action.language)
            is DiscoveryMapAction.ViewportIdle -> viewportBecameIdle(action.viewport)
            is DiscoveryMapAction.ApplyFilters -> applyFilters(action.filters)
            is DiscoveryMapAction.PulseTapped -> selectPulse(action.pulseId)
            DiscoveryMapAction.TogglePopup -> togglePopup()
            DiscoveryMapAction.ClearSelection -> clearSelection()
            DiscoveryMapAction.FilterTapped -> handleFilterTap()
            is DiscoveryMapAction.FeedbackConsumed -> consumeFeedback(action.revision)
            DiscoveryMapAction.InitialLocationRequested ->
                mutableState.update { it.copy(didRequestLocationOnEntry = true) }
            DiscoveryMapAction.Reload -> reload()
            is DiscoveryMapAction.SubscriptionRefreshObserved -> observeSubscriptionRefresh(action.revision)
            is DiscoveryMapAction.AccessRestoredConsumed -> mutableState.update { current ->
                if (current.accessRestoredRevision == action.revision) {
                    current.copy(accessRestoredRevision = 0)
                } else {
                    current
                }
            }
            is DiscoveryMapAction.FilterRequestConsumed -> mutableState.update { current ->
                if (current.filterRequestRevision == action.revision) {
                    current.copy(filterRequestRevision = 0)
                } else {
                    current
                }
            }
        }
    }

    /**
     * Example: a first call with 3 only records it, a later 3 does nothing, and 4 triggers reload.
     */
    private fun observeSubscriptionRefresh(revision: Long) {
        val previous = observedSubscriptionRefreshRevision
        observedSubscriptionRefreshRevision = revision
        if (previous != null && previous != revision) reload()
    }

    /**
     * Loads without delay. The first language received also seeds latestViewport with that
     * language's initial viewport; later changes keep the current viewport and reload it in the
     * new language.
     */
    private fun changeLanguage(language: AppLanguage) {
        if (state.value.language == language) return
        mutableState.update { it.copy(language = language) }
        schedule(latestViewport ?: initialDiscoveryMapViewport(language).also { latestViewport = it }, language, delaysRequest = false)
    }

    private fun viewportBecameIdle(viewport: DiscoveryMapViewportRequest) {
        // Viewport events that arrive before any language are dropped; changeLanguage starts the
        // first load.
        val language = state.value.language ?: return
        // Skip when this viewport is already in flight. Also skip when it is already loaded in the
        // current language, no other viewport is pending, and no error or subscription requirement
        // is showing, since reloading would not change anything.
        if ((latestViewport == viewport && (state.value.isLoading || state.value.isRefreshing)) ||
            latestViewport == viewport && loadedViewport == viewport && loadedLanguage == language && !state.value.hasBlockingError &&
            state.value.subscriptionRequirement == null
        ) return
        // Delayed so rapid camera moves collapse: each new idle viewport cancels the pending job
        // before its delay ends.
        schedule(viewport, language, delaysRequest = true)
    }

    /**
     * Does nothing until a language and a viewport are known; filters changed before then stay in
     * state and are used by the first load, because load reads them when the request starts.
     */
    private fun reload() {
        val language = state.value.language ?: return
        val viewport = latestViewport ?: return
        schedule(viewport, language, delaysRequest = false)
    }

    private fun applyFilters(filters: DiscoveryFilters) {
        val current = state.value
        // The query is kept from the current state, so this path only changes selections, and
        // comparing the canonical form avoids a reload when nothing effective changed.
        val next = filters.copy(query = current.filters.query).canonical()
        if (next == current.filters) return
        mutableState.update {
            it.copy(
                filters = next,
                selectedPulseId = null,
                isPopupExpanded = false,
            )
        }
        reload()
    }

    private fun handleFilterTap() {
        val current = state.value
        // With active selections a tap clears them; otherwise bumping filterRequestRevision
        // signals a filter request to the screen until FilterRequestConsumed resets it.
        if (current.hasActiveFilters) {
            applyFilters(current.filters.clearingSelectionsPreservingQuery())
        } else {
            mutableState.update { it.copy(filterRequestRevision = it.filterRequestRevision + 1) }
        }
    }

    private fun schedule(
        viewport: DiscoveryMapViewportRequest,
        language: AppLanguage,
        delaysRequest: Boolean,
    ) {
        // Recorded first so that reload and viewportBecameIdle see this viewport even if the
        // request is later cancelled.
        latestViewport = viewport
        val revision = ++requestRevision
        refreshJob?.cancel()
        // An empty map shows as loading and a populated one as refreshing, so existing markers
        // stay visible while the new request runs.
        mutableState.update {
            it.copy(
                isLoading = it.items.isEmpty(),
                isRefreshing = it.items.isNotEmpty(),
                hasBlockingError = false,
            )
        }
        refreshJob = viewModelScope.launch {
            // Cancelling during this delay stops the job before any repository call.
            if (delaysRequest) delay(MAP_REQUEST_DELAY_MS)
            load(viewport, language, revision, allowViewerRetry = true)
        }
    }

    private suspend fun load(
        viewport: DiscoveryMapViewportRequest,
        language: AppLanguage,
        revision: Long,
        allowViewerRetry: Boolean,
    ) {
        // Scope and filters are read when the request starts, after any delay, so the latest
        // filters are used.
        val scope = state.value.destination.scope
        val filters = state.value.filters
        when (val result = repository.map(scope, language, viewport, filters)) {
            is DiscoveryResult.Success -> if (revision == requestRevision) accept(result.value, viewport, language)
            is DiscoveryResult.Failure -> {
                // A failure from a superseded request is ignored, so it cannot overwrite newer
                // results.
                if (revision != requestRevision) return
                // A viewer-context change is retried once with the same revision; a second such
                // failure goes to acceptFailure.
                if (result.isViewerContextChanged() && allowViewerRetry) {
                    load(viewport, language, revision, allowViewerRetry = false)
                } else {
                    acceptFailure(result)
                }
            }
        }
    }

    /**
     * Recording the loaded viewport and language lets viewportBecameIdle skip reloading the same
     * view.
     */
    private fun accept(map: DiscoveryMap, viewport: DiscoveryMapViewportRequest, language: AppLanguage) {
        loadedViewport = viewport
        loadedLanguage = language
        mutableState.update { current ->
            val selection = current.selectedPulseId?.takeIf { id ->
                map.items.any { it is DiscoveryMapItem.Pulse && it.id == id }
            }
            // The selection survives only if its pulse is still among the new items, and the popup
            // stays expanded only with it. accessRestoredRevision grows only when a subscription
            // requirement was showing, so a success after one signals restored access;
            // displayRevision grows on every success.
            current.copy(
                items = map.items,
                allMatchingPulsesRepresented = map.clustering.allMatchingPulsesRepresented,
                isLoading = false,
                isRefreshing = false,
                hasBlockingError = false,
                selectedPulseId = selection,
                isPopupExpanded = selection != null && current.isPopupExpanded,
                subscriptionRequirement = null,
                displayRevision = current.displayRevision + 1,
                accessRestoredRevision = current.accessRestoredRevision +
                    if (current.subscriptionRequirement == null) 0 else 1,
            )
        }
    }

    private fun acceptFailure(failure: DiscoveryResult.Failure) {
        when {
            // Checked before capacity. Markers, blocking error and loaded viewport stay unchanged,
            // and the requirement being set keeps a later idle on the same viewport from being
            // skipped.
            failure.isPaidAccessRequired() -> mutableState.update { current ->
                current.copy(
                    isLoading = false,
                    isRefreshing = false,
                    subscriptionRequirement = failure.toRequirement(),
                )
            }
            failure.isMapCapacity() -> acceptCapacityFailure(failure)
            else -> publishError(failure)
        }
    }

    private fun acceptCapacityFailure(failure: DiscoveryResult.Failure) {
        // Defaults to keeping markers when the failure matched only by code and has no capacity
        // details.
        val preserveCurrentMarkers = (failure.details as? DiscoveryFailureDetails.MapCapacityExceeded)
            ?.preserveCurrentMarkers ?: true
        mutableState.update { current ->
            val items = if (preserveCurrentMarkers) current.items else emptyList()
            val selectedPulseId = current.selectedPulseId?.takeIf { selectedID ->
                items.any { it is DiscoveryMapItem.Pulse && it.id == selectedID }
            }
            current.copy(
                items = items,
                isLoading = false,
                isRefreshing = false,
                hasBlockingError = items.isEmpty(),
                selectedPulseId = selectedPulseId,
                isPopupExpanded = selectedPulseId != null && current.isPopupExpanded,
                feedback = DiscoveryMapFeedback.Capacity,
                feedbackRevision = current.feedbackRevision + 1,
            )
        }
    }

    /**
     * The error blocks the screen only when there are no markers left to show; Network and Timeout
     * failures ask for the network dialog.
     */
    private fun publishError(failure: DiscoveryResult.Failure) {
        mutableState.update { current ->
            current.copy(
                isLoading = false,
                isRefreshing = false,
                hasBlockingError = current.items.isEmpty(),
                feedback = DiscoveryMapFeedback.Error(
                    message = failure.message,
                    showsNetworkDialog = failure.kind == DiscoveryFailureKind.Network ||
                        failure.kind == DiscoveryFailureKind.Timeout,
                ),
                feedbackRevision = current.feedbackRevision + 1,
            )
        }
    }

    /**
     * Tapping the selected pulse again deselects it; every tap collapses the popup.
     */
    private fun selectPulse(identifier: String) {
        mutableState.update { current ->
            if (current.selectedPulseId == identifier) {
                current.copy(selectedPulseId = null, isPopupExpanded = false)
            } else {
                current.copy(selectedPulseId = identifier, isPopupExpanded = false)
            }
        }
    }

    private fun clearSelection() {
        mutableState.update { it.copy(selectedPulseId = null, isPopupExpanded = false) }
    }

    private fun consumeFeedback(revision: Long) {
        mutableState.update { current ->
            if (current.feedbackRevision == revision) {
                current.copy(feedback = null, feedbackRevision = 0)
            } else {
                current
            }
        }
    }

    /**
     * No-op without a selection, so the popup cannot expand with nothing selected.
     */
    private fun togglePopup() {
        mutableState.update { current ->
            if (current.selectedPulseId == null) current else current.copy(isPopupExpanded = !current.isPopupExpanded)
        }
    }

    companion object {
        private const val MAP_REQUEST_DELAY_MS = 250L

        fun factory(
            destination: DiscoveryMapDestination,
            repository: DiscoveryRepository,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // Each call builds a new view model from the captured destination and repository.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return DiscoveryMapViewModel(destination, repository) as T
            }
        }
    }
}
