/*
 * Drives a paged feed of friend pulses: it loads the first page from the repository when created,
 * reloads on Refresh and appends the next page on LoadMore. Every change is published through one
 * StateFlow of FriendPulsesUiState. Full loads and page loads share the generation counter, so a
 * full load started while a request is in flight makes that request's result be ignored. Page
 * loads run only when no other load is running and a cursor exists. A rejected cursor falls back
 * to a fresh full load.
 */
package com.app.pulsing.feature.pulse.presentation.friends

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.pulsefeed.PulseFeedFailureKind
import com.app.pulsing.core.pulsefeed.PulseFeedRepository
import com.app.pulsing.core.pulsefeed.PulseFeedResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class FriendPulsesViewModel(
    private val language: AppLanguage,
    private val repository: PulseFeedRepository,
) : ViewModel() {
    private val mutableState = MutableStateFlow(FriendPulsesUiState())
    val state: StateFlow<FriendPulsesUiState> = mutableState.asStateFlow()

    // Bumped on every full load; results of older requests are dropped.
    private var generation = 0L

    init {
        load(refreshing = false)
    }

    fun onAction(action: FriendPulsesAction) {
        when (action) {
            FriendPulsesAction.Refresh -> load(refreshing = true)
            FriendPulsesAction.LoadMore -> loadMore()
        }
    }

    private fun load(refreshing: Boolean) {
        // The pre-increment gives this request its own number, which matches generation only until
        // the next full load begins.
        val request = ++generation
        mutableState.update {
            // A refresh keeps the current items on screen while a first load clears them; clearing
            // nextCursor makes loadMore return early until this load succeeds.
            it.copy(
                loading = !refreshing,
                refreshing = refreshing,
                error = null,
                items = if (refreshing) it.items else emptyList(),
                nextCursor = null,
                loadingMore = false,
            )
        }
        viewModelScope.launch {
            when (val result = repository.friendPulses(language)) {
                is PulseFeedResult.Success -> {
                    if (request != generation) return@launch
                    // distinctBy keeps the first pulse for each id, and displayRevision rises only
                    // when a full load succeeds.
                    mutableState.update {
                        it.copy(
                            loading = false,
                            refreshing = false,
                            items = result.value.items.distinctBy { pulse -> pulse.pulse.id },
                            nextCursor = result.value.nextCursor,
                            error = null,
                            displayRevision = it.displayRevision + 1,
                        )
                    }
                }
                is PulseFeedResult.Failure -> {
                    if (request == generation) {
                        // The items are left as they were, so a failed refresh still shows the old
                        // list; a null message becomes an empty error string.
                        mutableState.update { it.copy(loading = false, refreshing = false, error = result.message.orEmpty()) }
                    }
                }
            }
        }
    }

    private fun loadMore() {
        val current = mutableState.value
        if (current.loading || current.refreshing || current.loadingMore || current.nextCursor == null) return
        val cursor = current.nextCursor
        // This captures generation without bumping it, so only a full load that starts meanwhile
        // invalidates this page's result.
        val request = generation
        mutableState.update { it.copy(loadingMore = true, error = null) }
        viewModelScope.launch {
            when (val result = repository.friendPulses(language, cursor)) {
                is PulseFeedResult.Success -> {
                    if (request != generation) return@launch
                    mutableState.update {
                        it.copy(
                            loadingMore = false,
                            items = it.items.merge(result.value.items),
                            nextCursor = result.value.nextCursor,
                        )
                    }
                }
                is PulseFeedResult.Failure -> {
                    if (request != generation) return@launch
                    if (result.kind == PulseFeedFailureKind.InvalidCursor) {
                        // An InvalidCursor starts a non-refreshing load, which clears the list and
                        // restarts from the first page.
                        load(refreshing = false)
                    } else {
                        // nextCursor is kept, so the next LoadMore retries the same page.
                        mutableState.update { it.copy(loadingMore = false, error = result.message.orEmpty()) }
                    }
                }
            }
        }
    }
}
