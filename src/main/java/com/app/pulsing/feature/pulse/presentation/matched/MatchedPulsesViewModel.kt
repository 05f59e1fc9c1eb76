/*
 * Keeps a paged list of matched pulses for one language as a StateFlow that the screen observes
 * and drives through onAction. Initial load, refresh and filter changes fetch the first page
 * through load, while loadMore appends later pages using the last returned cursor. Each request
 * captures the generation counter at launch and writes state only if the counter is unchanged when
 * the result returns. Pages are de-duplicated by matchId.
 */
package com.app.pulsing.feature.pulse.presentation.matched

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

class MatchedPulsesViewModel(
    private val language: AppLanguage,
    private val repository: PulseFeedRepository,
) : ViewModel() {
    private val _state = MutableStateFlow(MatchedPulsesUiState())
    val state: StateFlow<MatchedPulsesUiState> = _state.asStateFlow()

    // Responses that arrive for an older generation are ignored.
    private var requestGeneration = 0L

    init {
        load(reset = true, refreshing = false)
    }

    fun onAction(action: MatchedPulsesAction) {
        when (action) {
            is MatchedPulsesAction.SelectFilter -> selectFilter(action.filter)
            MatchedPulsesAction.Refresh -> load(reset = true, refreshing = true)
            MatchedPulsesAction.LoadMore -> loadMore()
        }
    }

    private fun selectFilter(filter: PulseFeedFilter) {
        if (filter == _state.value.filter) return
        // Incrementing here, and passing the value so load does not increment again, makes replies
        // still pending for the old filter stale.
        requestGeneration += 1
        _state.value = MatchedPulsesUiState(filter = filter)
        load(reset = true, refreshing = false, generation = requestGeneration)
    }

    private fun loadMore() {
        val current = _state.value
        val cursor = current.nextCursor
        // Paging waits for any first-page load, allows one page at a time, and stops when the
        // cursor is null.
        if (current.loading || current.refreshing || current.loadingMore || cursor == null) return
        // Read, not incremented, so a later refresh or filter change invalidates this page.
        val generation = requestGeneration
        val filter = current.filter
        _state.update { it.copy(loadingMore = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.matchedPulses(language, filter, cursor)) {
                is PulseFeedResult.Success -> {
                    if (generation == requestGeneration) {
                        _state.update { latest ->
                            latest.copy(
                                items = merge(latest.items, result.value.items),
                                nextCursor = result.value.nextCursor,
                                loadingMore = false,
                                error = null,
                            )
                        }
                    }
                }

                is PulseFeedResult.Failure -> {
                    if (generation == requestGeneration) {
                        // An invalid cursor restarts from the first page under a new generation,
                        // which clears the items and loadingMore.
                        if (result.kind == PulseFeedFailureKind.InvalidCursor) {
                            load(reset = true, refreshing = false)
                        } else {
                            _state.update { it.copy(loadingMore = false, error = result.message.orEmpty()) }
                        }
                    }
                }
            }
        }
    }

    /**
     * The default is evaluated per call: init takes generation 1, a later Refresh takes 2, and a
     * reply to request 1 arriving after that compares 1 with 2 and is dropped.
     */
    private fun load(reset: Boolean, refreshing: Boolean, generation: Long = ++requestGeneration) {
        if (reset) {
            // Refresh keeps the current items visible, while other resets empty the list. Both
            // drop the cursor, so loadMore stays blocked until a first page succeeds.
            _state.update {
                it.copy(
                    items = if (refreshing) it.items else emptyList(),
                    nextCursor = null,
                    loading = !refreshing,
                    refreshing = refreshing,
                    loadingMore = false,
                    error = null,
                )
            }
        }
        val filter = _state.value.filter
        viewModelScope.launch {
            when (val result = repository.matchedPulses(language, filter)) {
                is PulseFeedResult.Success -> {
                    if (generation == requestGeneration) {
                        _state.update {
                            // The first page replaces the list, firstPageGeneration counts
                            // successful first-page loads, and the read watermark is kept only for
                            // the All filter.
                            it.copy(
                                items = result.value.items.distinctBy(MatchedPulse::matchId),
                                nextCursor = result.value.nextCursor,
                                loading = false,
                                refreshing = false,
                                error = null,
                                firstPageGeneration = it.firstPageGeneration + 1,
                                readWatermark = result.value.readWatermark.takeIf { filter == PulseFeedFilter.All },
                            )
                        }
                    }
                }

                is PulseFeedResult.Failure -> {
                    if (generation == requestGeneration) {
                        _state.update { it.copy(loading = false, refreshing = false, error = result.message.orEmpty()) }
                    }
                }
            }
        }
    }
}

/**
 * distinctBy keeps first occurrences, so existing items win: current [a, b] plus incoming [b, c]
 * gives [a, b, c] with the current b.
 */
private fun merge(current: List<MatchedPulse>, incoming: List<MatchedPulse>): List<MatchedPulse> =
    (current + incoming).distinctBy(MatchedPulse::matchId)

fun matchedPulsesViewModelFactory(
    language: AppLanguage,
    repository: PulseFeedRepository,
): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
    // Builds the view model for any requested modelClass and casts it to T.
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = MatchedPulsesViewModel(language, repository) as T
}
