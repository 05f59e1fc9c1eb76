/*
 * Drives the details screen of a managed pulse. It loads the first page of matches for the current
 * filter, appends later pages by cursor, and reports the read watermark once content is shown. It
 * also runs deactivate or delete after a confirmation step. All screen data lives in one
 * MutableStateFlow exposed read-only as state, and every change is a copy made through update. A
 * shared requestGeneration counter ties each launched request to the first-page load that was
 * current when it started, so replies that arrive after a newer load, refresh or filter change are
 * dropped.
 */
package com.app.pulsing.feature.pulse.presentation.managed

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.pulsefeed.MatchedPulse
import com.app.pulsing.core.pulsefeed.PulseFeedFailureKind
import com.app.pulsing.core.pulsefeed.PulseFeedFilter
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.core.pulsefeed.PulseFeedResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Takes the pulse id and language once, and every repository call reuses them.
 */
class ManagedPulseDetailsViewModel(
    private val pulseId: String,
    private val language: AppLanguage,
    private val repository: PulseFeedRepository
) : ViewModel() {
    // Bumped for every first-page request; responses from older generations are ignored.
    private var requestGeneration = 0L
    /**
     * Written only by this class; the screen observes the read-only view declared next.
     */
    private val mutableState = MutableStateFlow(ManagedPulseDetailsUiState())
    val state: StateFlow<ManagedPulseDetailsUiState> = mutableState.asStateFlow()
    /**
     * Holds the generations whose watermark was sent or is being sent; an entry is removed on
     * failure so the same generation can try again.
     */
    private val markedReadGenerations = mutableSetOf<Long>()

    /**
     * The init block runs after the property initializers above it, so the first load already has
     * the state flow and counter; this first request gets generation 1.
     */
    init {
        load(refreshing = false)
    }

    /**
     * Single entry point for screen events; each action maps to one handler.
     */
    fun onAction(action: ManagedPulseDetailsAction) {
        when (action) {
            is ManagedPulseDetailsAction.SelectFilter -> selectFilter(action.filter)
            ManagedPulseDetailsAction.Refresh -> load(refreshing = true)
            ManagedPulseDetailsAction.LoadMore -> loadMore()
            ManagedPulseDetailsAction.RequestDeactivate -> requestConfirmation(ManagedPulseConfirmation.Deactivate)
            ManagedPulseDetailsAction.RequestDelete -> requestConfirmation(ManagedPulseConfirmation.Delete)
            ManagedPulseDetailsAction.DismissConfirmation -> dismissConfirmation()
            ManagedPulseDetailsAction.ConfirmAction -> confirmAction()
        }
    }

    /**
     * Choosing the current filter again does nothing. Otherwise the generation is bumped before
     * the state change so a page still loading for the old filter is discarded, and the watermark
     * is cleared because reads are marked only under All.
     */
    private fun selectFilter(filter: PulseFeedFilter) {
        if (filter == mutableState.value.filter) return
        val generation = ++requestGeneration
        mutableState.update {
            it.copy(filter = filter, readWatermark = null)
        }
        // The already bumped generation is passed in so load does not increment the counter a
        // second time.
        load(refreshing = false, generation = generation)
    }

    /**
     * A plain load keeps the page object but empties its items, cursor, unread count and
     * watermark, and shows full loading. A refresh keeps the current items and watermark visible
     * while refreshing is true. Both reset loadingMore and error, and the fresh generation makes
     * any pending append stale.
     */
    private fun load(refreshing: Boolean, generation: Long = ++requestGeneration) {
        mutableState.update {
            it.copy(
                page = if (refreshing) it.page else it.page?.copy(
                    unreadCount = 0,
                    nextCursor = null,
                    items = emptyList(),
                    readWatermark = null
                ),
                loading = !refreshing,
                refreshing = refreshing,
                loadingMore = false,
                error = null,
                readWatermark = if (refreshing) it.readWatermark else null
            )
        }
        // Read after the update so the request uses the filter that selectFilter just stored.
        val filter = mutableState.value.filter
        viewModelScope.launch {
            when (val result = repository.managedPulseMatches(pulseId, language, filter)) {
                is PulseFeedResult.Success -> {
                    // Example: if a filter change happened while request 3 ran, requestGeneration
                    // is now 4 and this reply is ignored.
                    if (generation != requestGeneration) return@launch
                    mutableState.update {
                        // firstPageGeneration grows by one for each accepted first page, and
                        // contentDisplayed only accepts that exact value. Duplicate match ids are
                        // dropped, keeping the first one, and the watermark is kept only under the
                        // All filter.
                        it.copy(
                            loading = false,
                            refreshing = false,
                            page = result.value.copy(
                                items = result.value.items.distinctByMatchId()
                            ),
                            error = null,
                            firstPageGeneration = it.firstPageGeneration + 1L,
                            readWatermark = result.value.readWatermark.takeIf {
                                filter == PulseFeedFilter.All
                            }
                        )
                    }
                }
                is PulseFeedResult.Failure -> {
                    if (generation != requestGeneration) return@launch
                    when (result.kind) {
                        // NotFound leaves the page untouched and signals through
                        // ownerRequiresRefresh and a bumped ownerRefreshGeneration instead of
                        // showing an error.
                        PulseFeedFailureKind.NotFound -> mutableState.update {
                            it.copy(
                                loading = false,
                                refreshing = false,
                                ownerRequiresRefresh = true,
                                ownerRefreshGeneration = it.ownerRefreshGeneration + 1L
                            )
                        }
                        else -> mutableState.update {
                            // Other failures keep whatever page is present and show the message,
                            // using an empty string when it is null.
                            it.copy(
                                loading = false,
                                refreshing = false,
                                error = result.message.orEmpty()
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Called when a first page is on screen. It sends the watermark at most once per
     * firstPageGeneration and only under All. For example, a call for generation 2 when the state
     * is at 3, or when 2 is already in the set, returns early.
     */
    fun contentDisplayed(generation: Long, readWatermark: String) {
        val state = mutableState.value
        if (
            generation != state.firstPageGeneration ||
            state.filter != PulseFeedFilter.All ||
            generation in markedReadGenerations
        ) return
        markedReadGenerations += generation
        viewModelScope.launch {
            when (val result = repository.markManagedPulseMatchesRead(pulseId, readWatermark, language)) {
                is PulseFeedResult.Success -> mutableState.update {
                    it.copy(readCompletedGeneration = it.readCompletedGeneration + 1L)
                }
                is PulseFeedResult.Failure -> {
                    // Dropping the entry lets a later call for the same page send again.
                    markedReadGenerations -= generation
                    // An invalid watermark reloads the first page, which yields a new generation
                    // and watermark.
                    if (result.kind == PulseFeedFailureKind.InvalidWatermark) load(refreshing = false)
                }
            }
        }
    }

    /**
     * Appends the next page. It is skipped while any load runs, when there is no page yet, or when
     * nextCursor is null, which marks the end of the list.
     */
    private fun loadMore() {
        val state = mutableState.value
        if (state.loading || state.refreshing || state.loadingMore) return
        val page = state.page ?: return
        val cursor = page.nextCursor ?: return
        // Not bumped: the append belongs to the current first page, and any later load or filter
        // change makes it stale.
        val generation = requestGeneration
        mutableState.update { it.copy(loadingMore = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.managedPulseMatches(pulseId, language, state.filter, cursor)) {
                is PulseFeedResult.Success -> {
                    if (generation != requestGeneration) return@launch
                    // The new page object replaces the old one so its cursor and counters win. Its
                    // items are old plus new, with repeated match ids removed and the first copy
                    // kept.
                    mutableState.update {
                        it.copy(
                            loadingMore = false,
                            page = result.value.copy(
                                items = (page.items + result.value.items).distinctByMatchId()
                            )
                        )
                    }
                }
                is PulseFeedResult.Failure -> {
                    if (generation != requestGeneration) return@launch
                    when (result.kind) {
                        // A rejected cursor restarts from the first page, which also clears
                        // loadingMore.
                        PulseFeedFailureKind.InvalidCursor -> load(refreshing = false)
                        PulseFeedFailureKind.NotFound -> mutableState.update {
                            it.copy(
                                loadingMore = false,
                                ownerRequiresRefresh = true,
                                ownerRefreshGeneration = it.ownerRefreshGeneration + 1L
                            )
                        }
                        else -> mutableState.update {
                            it.copy(loadingMore = false, error = result.message.orEmpty())
                        }
                    }
                }
            }
        }
    }

    /**
     * The dialog cannot change while an action runs; opening it also clears the previous action
     * error.
     */
    private fun requestConfirmation(confirmation: ManagedPulseConfirmation) {
        if (!mutableState.value.actionInFlight) {
            mutableState.update { it.copy(confirmation = confirmation, actionError = null) }
        }
    }

    private fun dismissConfirmation() {
        if (!mutableState.value.actionInFlight) {
            mutableState.update { it.copy(confirmation = null, actionError = null) }
        }
    }

    /**
     * Runs the confirmed action once. It returns when there is no pending confirmation or one is
     * already in flight.
     */
    private fun confirmAction() {
        val confirmation = mutableState.value.confirmation ?: return
        if (mutableState.value.actionInFlight) return
        mutableState.update {
            it.copy(actionError = null, actionInFlight = true)
        }
        viewModelScope.launch {
            val result = when (confirmation) {
                ManagedPulseConfirmation.Deactivate -> repository.deactivatePulse(pulseId, language)
                ManagedPulseConfirmation.Delete -> repository.deletePulse(pulseId, language)
            }
            when (result) {
                is PulseFeedResult.Success -> when (confirmation) {
                    // After deactivation the screen stays open, notifies the owner through
                    // ownerRefreshGeneration and refreshes its own content.
                    ManagedPulseConfirmation.Deactivate -> {
                        mutableState.update {
                            it.copy(
                                confirmation = null,
                                actionInFlight = false,
                                ownerRefreshGeneration = it.ownerRefreshGeneration + 1L
                            )
                        }
                        load(refreshing = true)
                    }
                    // After deletion nothing is reloaded here; the owner is told that it must
                    // refresh.
                    ManagedPulseConfirmation.Delete -> mutableState.update {
                        it.copy(
                            confirmation = null,
                            actionInFlight = false,
                            ownerRequiresRefresh = true,
                            ownerRefreshGeneration = it.ownerRefreshGeneration + 1L
                        )
                    }
                }
                is PulseFeedResult.Failure -> when (result.kind) {
                    // A conflict closes the dialog and refreshes, so the screen shows the pulse's
                    // current state.
                    PulseFeedFailureKind.Conflict -> {
                        mutableState.update {
                            it.copy(confirmation = null, actionInFlight = false)
                        }
                        load(refreshing = true)
                    }
                    PulseFeedFailureKind.NotFound -> mutableState.update {
                        it.copy(
                            confirmation = null,
                            actionInFlight = false,
                            ownerRequiresRefresh = true,
                            ownerRefreshGeneration = it.ownerRefreshGeneration + 1L
                        )
                    }
                    else -> mutableState.update {
                        // Other failures keep the dialog open with the error, so the user can
                        // confirm again or dismiss.
                        it.copy(
                            actionInFlight = false,
                            actionError = result.message.orEmpty()
                        )
                    }
                }
            }
        }
    }
}

// Keeps the first occurrence of each match id, preserving order.
private fun List<MatchedPulse>.distinctByMatchId(): List<MatchedPulse> =
    distinctBy { item -> item.matchId }

/**
 * Returns a factory that always builds this view model with the given arguments, whatever
 * modelClass is asked for.
 */
fun managedPulseDetailsViewModelFactory(
    pulseId: String,
    language: AppLanguage,
    repository: PulseFeedRepository,
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        ManagedPulseDetailsViewModel(pulseId, language, repository) as T
}
