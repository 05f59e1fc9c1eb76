/*
 * Loads the account's authentication history one page at a time from the repository and publishes
 * loading, failure, item and cursor state through a read-only StateFlow. load() resets the list
 * and fetches the first page, and loadMore() appends the page named by the last cursor. A
 * generation counter shared by both paths drops any response that finishes after a newer load()
 * has started. Items are de-duplicated by id after each page.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.AuthHistoryEvent
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class AuthHistoryViewModel(
    private val language: AppLanguage,
    private val repository: AccountSecurityRepository,
) : ViewModel() {
    /**
     * Only this class writes the state, always through update, so each change is a copy of the
     * latest value.
     */
    private val mutableUiState = MutableStateFlow(AuthHistoryUiState())
    val uiState: StateFlow<AuthHistoryUiState> = mutableUiState.asStateFlow()

    // Bumped on every fresh load so responses from older requests are ignored.
    private var requestGeneration = 0L

    fun onEntered() {
        load()
    }

    fun load() {
        // The counter is raised before launching, so every request still in flight sees a
        // mismatch: if generation 1 is pending and load() runs again, generation becomes 2 and the
        // late generation-1 result is dropped.
        val generation = ++requestGeneration
        // Clearing items and nextCursor right away also makes loadMore() return early until the
        // first page arrives.
        mutableUiState.update {
            it.copy(
                loading = true,
                loadingMore = false,
                loadMoreFailed = false,
                failed = false,
                items = emptyList(),
                nextCursor = null,
            )
        }
        viewModelScope.launch { loadFirstPage(generation) }
    }

    fun loadMore() {
        val current = mutableUiState.value
        // A null cursor means there are no more pages, and the loading flags stop overlapping or
        // early page requests.
        if (current.loading || current.loadingMore || current.nextCursor == null) return
        val cursor = current.nextCursor
        // The counter is read, not raised, so a page request is cancelled in effect only by a
        // later load(), not by other paging.
        val generation = requestGeneration
        mutableUiState.update { it.copy(loadingMore = true, loadMoreFailed = false) }
        viewModelScope.launch { loadNextPage(cursor, generation) }
    }

    private suspend fun loadFirstPage(generation: Long) {
        when (val result = repository.authHistory(language, null)) {
            is SettingsResult.Success -> {
                // The check follows the suspend call because load() may have run while this
                // request was waiting.
                if (generation != requestGeneration) return
                mutableUiState.update {
                    it.copy(
                        loading = false,
                        items = result.value.items.distinctBy(AuthHistoryEvent::id),
                        nextCursor = result.value.nextCursor,
                    )
                }
            }
            is SettingsResult.Failure -> {
                if (generation != requestGeneration) return
                mutableUiState.update { it.copy(loading = false, failed = true) }
            }
        }
    }

    private suspend fun loadNextPage(cursor: String, generation: Long) {
        when (val result = repository.authHistory(language, cursor)) {
            is SettingsResult.Success -> {
                if (generation != requestGeneration) return
                mutableUiState.update {
                    it.copy(
                        loadingMore = false,
                        items = (it.items + result.value.items).distinctBy(AuthHistoryEvent::id),
                        nextCursor = result.value.nextCursor,
                    )
                }
            }
            is SettingsResult.Failure -> {
                if (generation != requestGeneration) return
                // Loaded items are kept; calling loadMore() again clears the failure flag and
                // retries the same cursor.
                mutableUiState.update { it.copy(loadingMore = false, loadMoreFailed = true) }
            }
        }
    }

    companion object {
        /**
         * The factory builds this view model for any requested class, so the unchecked cast holds
         * only when it is asked for AuthHistoryViewModel.
         */
        fun factory(language: AppLanguage, repository: AccountSecurityRepository): ViewModelProvider.Factory =
            object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T =
                    AuthHistoryViewModel(language, repository) as T
            }
    }
}
