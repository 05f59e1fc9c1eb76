/*
 * Drives the discovery root screen. Actions arrive through onAction. A language change resets the
 * state and starts a load. load fetches trends and goals concurrently from the repository,
 * retrying a Conflict failure once. Results go into one state flow in trends-then-goals order, and
 * the generation counter shared by changeLanguage and load drops results from requests that a
 * later load has superseded.
 */
package com.app.pulsing.feature.discover.presentation.root

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.model.DiscoveryGoals
import com.app.pulsing.feature.discover.domain.model.DiscoveryTrends
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * Returns a DiscoveryRootViewModel for whatever class is requested, cast unchecked to T.
 */
internal fun discoveryRootViewModelFactory(
    repository: DiscoveryRepository,
): ViewModelProvider.Factory =
    object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            DiscoveryRootViewModel(repository) as T
    }

class DiscoveryRootViewModel(
    private val repository: DiscoveryRepository
) : ViewModel() {

    // Bumped on every load so results of superseded requests are dropped.
    private var requestGeneration = 0L
    /**
     * Starts with no language, so load returns early and nothing is fetched until LanguageChanged
     * arrives.
     */
    private val mutableState = MutableStateFlow(DiscoveryRootUiState())

    val state: StateFlow<DiscoveryRootUiState> = mutableState.asStateFlow()

    fun onAction(action: DiscoveryRootAction) {
        when (action) {
            is DiscoveryRootAction.LanguageChanged -> changeLanguage(action.language)
            // Passes forceRefresh = true to the repository; before any language is set this does
            // nothing, because load returns early.
            DiscoveryRootAction.Retry -> load(forceRefresh = true)
            is DiscoveryRootAction.SelectSegment -> mutableState.update { current ->
                if (current.segment == action.segment) {
                    current
                } else {
                    // A real switch bumps displayRevision, e.g. from 3 to 4.
                    current.copy(
                        segment = action.segment,
                        displayRevision = current.displayRevision + 1
                    )
                }
            }
        }
    }

    private fun changeLanguage(language: AppLanguage) {
        // Reapplying the same language is a no-op and triggers no reload.
        if (mutableState.value.language == language) return
        // Makes any in-flight result for the old language fail its generation check.
        requestGeneration++
        val segment = mutableState.value.segment
        // Resets to a fresh state with both loading flags true and displayRevision 0, keeping only
        // the segment, so data from the old language is never shown.
        mutableState.value = DiscoveryRootUiState(language = language, segment = segment)
        load(forceRefresh = false)
    }

    private fun load(forceRefresh: Boolean) {
        // Without a language there is nothing to request.
        val language = mutableState.value.language ?: return
        // Captured so the coroutine can later tell whether a newer load has replaced it.
        val generation = ++requestGeneration
        // Keeps the existing data and clears only the failures, so selectedLoading stays false
        // during a refresh over loaded data.
        mutableState.update { current ->
            current.copy(
                trendsLoading = true,
                goalsLoading = true,
                trendsFailure = null,
                goalsFailure = null
            )
        }
        viewModelScope.launch {
            // A thrown exception in one request does not cancel its sibling.
            supervisorScope {
                val trends = async {
                    retryConflictOnce {
                        repository.trends(language, forceRefresh)
                    }
                }
                val goals = async {
                    retryConflictOnce {
                        repository.goals(language, forceRefresh)
                    }
                }
                // Trends is always applied first, and goals is applied only after trends
                // completes, even if goals finished earlier.
                val trendsResult = trends.await()
                // Checked after each await, because a newer load may have started while this
                // coroutine was suspended.
                if (generation != requestGeneration) return@supervisorScope
                reduceTrends(trendsResult)
                val goalsResult = goals.await()
                if (generation != requestGeneration) return@supervisorScope
                reduceGoals(goalsResult)
                // Bumps displayRevision once if either request succeeded; e.g. a failed trends
                // request with successful goals still bumps it.
                if (trendsResult is DiscoveryResult.Success || goalsResult is DiscoveryResult.Success) {
                    mutableState.update { current ->
                        current.copy(displayRevision = current.displayRevision + 1)
                    }
                }
            }
        }
    }

    /**
     * trendsLoading follows trends and goalsLoading follows goals; each flag clears on that request's
     * success or failure.
     */
    private fun reduceTrends(result: DiscoveryResult<DiscoveryTrends>) {
        // On failure the previously loaded trends are kept, so old data can be shown alongside the
        // failure.
        mutableState.update { current ->
            when (result) {
                is DiscoveryResult.Success -> current.copy(
                    trendsLoading = false,
                    trends = result.value,
                    trendsFailure = null
                )

                is DiscoveryResult.Failure -> current.copy(
                    trendsLoading = false,
                    trendsFailure = result
                )
            }
        }
    }

    /**
     * Mirrors reduceTrends for goals: failure keeps the old goals and records the failure.
     */
    private fun reduceGoals(result: DiscoveryResult<DiscoveryGoals>) {
        mutableState.update { current ->
            when (result) {
                is DiscoveryResult.Success -> current.copy(
                    goalsLoading = false,
                    goals = result.value,
                    goalsFailure = null
                )

                is DiscoveryResult.Failure -> current.copy(
                    goalsLoading = false,
                    goalsFailure = result
                )
            }
        }
    }

    /**
     * Calls request a second time only when the first result is a Conflict failure; the second
     * result is returned as is, even if it is another conflict.
     */
    private suspend fun <T> retryConflictOnce(
        request: suspend () -> DiscoveryResult<T>
    ): DiscoveryResult<T> {
        val result = request()
        if (result is DiscoveryResult.Failure && result.kind == DiscoveryFailureKind.Conflict) return request()
        return result
    }
}
