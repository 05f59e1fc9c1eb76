/*
 * Loads one discovery goal's detail for the chosen language and exposes it as a read-only state
 * flow. Screen actions arrive through onAction: a language change resets the state and loads
 * without forcing a refresh, while Retry forces one. Each load takes a number from the shared
 * generation counter, and only the newest request may write its result, so overlapping loads
 * cannot overwrite fresher state. A Conflict failure triggers one forced reload before the outcome
 * is stored.
 */
package com.app.pulsing.feature.discover.presentation.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.domain.repository.DiscoveryFailureKind
import com.app.pulsing.feature.discover.domain.repository.DiscoveryRepository
import com.app.pulsing.feature.discover.domain.repository.DiscoveryResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DiscoveryDetailViewModel(
    private val goalId: String,
    private val repository: DiscoveryRepository,
) : ViewModel() {
    private val mutableState = MutableStateFlow(DiscoveryDetailUiState())
    val state: StateFlow<DiscoveryDetailUiState> = mutableState.asStateFlow()

    // Bumped on every new request so that results of outdated requests are dropped.
    private var generation = 0L

    fun onAction(action: DiscoveryDetailAction) {
        when (action) {
            is DiscoveryDetailAction.LanguageChanged -> changeLanguage(action.language)
            DiscoveryDetailAction.Retry -> load(forceRefresh = true)
        }
    }

    private fun changeLanguage(language: AppLanguage) {
        // Picking the same language again neither resets the state nor reloads.
        if (mutableState.value.language == language) return
        generation += 1
        // A fresh state drops the old language's detail and failure, so the following load turns
        // the loading flag on.
        mutableState.value = DiscoveryDetailUiState(language = language)
        load(forceRefresh = false)
    }

    private fun load(forceRefresh: Boolean) {
        // Until a language has been set, Retry does nothing.
        val language = mutableState.value.language ?: return
        generation += 1
        val request = generation
        mutableState.update {
            it.copy(
                loading = it.detail == null,
                failure = null,
            )
        }
        viewModelScope.launch {
            val first = repository.goal(goalId, language, forceRefresh)
            // A conflict is retried once with a forced refresh.
            val result = if (
                first is DiscoveryResult.Failure &&
                first.kind == DiscoveryFailureKind.Conflict
            ) {
                // A second Conflict is not retried again and is stored as the failure.
                repository.goal(goalId, language, true)
            } else {
                first
            }
            // This is checked after the suspending calls. For example, request 3 finishing after a
            // language change raised generation to 5 is discarded.
            if (request != generation) return@launch
            mutableState.update {
                when (result) {
                    is DiscoveryResult.Success -> it.copy(
                        detail = result.value,
                        loading = false,
                        failure = null,
                        displayRevision = it.displayRevision + 1,
                    )

                    is DiscoveryResult.Failure -> it.copy(
                        loading = false,
                        failure = result,
                    )
                }
            }
        }
    }
}
