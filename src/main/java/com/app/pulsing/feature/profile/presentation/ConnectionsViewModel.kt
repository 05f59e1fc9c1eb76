/*
 * Holds the paged connections list that the screen observes through state. Both refresh and
 * loadMore run load, which fetches one page by cursor and, only on a first page, fetches the
 * profile summary in parallel to take the total count from. remove drops a user from the shown
 * items and keeps the id, so later pages filter that user out as well.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.profile.domain.repository.ConnectionsRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileRepository
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ConnectionsViewModel(
    private val language: AppLanguage,
    private val repository: ConnectionsRepository,
    private val profiles: ProfileRepository,
) : ViewModel() {
    private val mutableState = MutableStateFlow(ConnectionsState())
    /**
     * Ids removed here; every page loaded afterwards is filtered against them.
     */
    private val excludedUserIds = mutableSetOf<String>()
    private var loadMoreJob: Job? = null
    val state: StateFlow<ConnectionsState> = mutableState.asStateFlow()

    fun refresh(): Job {
        // Cancels a pending next page so it can't be appended after the list restarts from the
        // first page.
        loadMoreJob?.cancel()
        return load(null)
    }

    fun loadMore() {
        val cursor = mutableState.value.nextCursor ?: return
        // No cursor means there is no further page; a load already in flight blocks a second one
        // for the same cursor.
        if (!mutableState.value.loadingMore) loadMoreJob = load(cursor)
    }

    fun remove(userId: String) {
        excludedUserIds += userId
        mutableState.update { current ->
            current.copy(
                items = current.items.filterNot { it.user.id == userId },
                // The total is lowered by one per removal, never below zero.
                totalCount = current.totalCount?.let { (it - 1).coerceAtLeast(0) },
            )
        }
    }

    private fun load(cursor: String?): Job = viewModelScope.launch {
        mutableState.update {
            if (cursor == null) it.copy(loading = true, error = null) else it.copy(loadingMore = true)
        }
        // Requested only on a refresh, running alongside the list call.
        val summaryResult = if (cursor == null) async { profiles.summary(language) } else null
        val result = repository.list(language, cursor)
        // If refresh cancelled this job during the list call, it ends here without touching state.
        ensureActive()
        val summaryCount = summaryResult?.await()?.connectionCountOrNull()
        when (result) {
            is ProfileResult.Success -> mutableState.update { current ->
                val loadedItems = result.value.items.filterNot { it.user.id in excludedUserIds }
                current.copy(
                    loading = false,
                    loadingMore = false,
                    items = if (cursor == null) loadedItems else current.items + loadedItems,
                    totalCount = summaryCount ?: current.totalCount,
                    nextCursor = result.value.nextCursor,
                    error = null,
                )
            }

            is ProfileResult.Failure -> mutableState.update {
                it.copy(
                    loading = false,
                    loadingMore = false,
                    error = result.message.orEmpty(),
                )
            }
        }
    }
}
