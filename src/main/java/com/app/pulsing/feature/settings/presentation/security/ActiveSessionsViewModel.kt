/*
 * Loads a paged list of the account's active sessions and revokes either one session or all other
 * sessions. load() resets the state and fetches the first page, and loadMore() appends pages using
 * the stored cursor. Each request carries the requestGeneration value from when it began, so
 * results from requests started before the latest load() are dropped. Revocation is two-step: a
 * confirmation holding a session id or REVOKE_OTHERS is stored in uiState first, then
 * revokeConfirmed() acts on it and either hands off to onCurrentSessionRevoked or reloads the
 * list.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.ActiveSession
import com.app.pulsing.feature.settings.domain.model.SessionRevocation
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ActiveSessionsViewModel(
    private val language: AppLanguage,
    private val repository: AccountSecurityRepository,
    private val onCurrentSessionRevoked: () -> Unit,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(ActiveSessionsUiState())
    /**
     * Only load() increments this; loadMore() reuses the current value, so a reload also
     * invalidates any next-page request still in flight.
     */
    private var requestGeneration = 0L
    val uiState: StateFlow<ActiveSessionsUiState> = mutableUiState.asStateFlow()

    fun onEntered() = load()

    fun load() {
        // Example: a first page for generation 1 is pending and the user reloads, making it 2;
        // when page 1 returns, 1 != 2 and it is ignored.
        val generation = ++requestGeneration
        mutableUiState.update {
            it.copy(
                items = emptyList(),
                nextCursor = null,
                loading = true,
                loadingMore = false,
                loadMoreFailed = false,
                failed = false,
                confirmation = null,
            )
        }
        viewModelScope.launch { loadFirstPage(generation) }
    }

    fun loadMore() {
        val state = uiState.value
        // No paging while the first page or another page is loading, or once nextCursor is null
        // because there is no further page or no page has loaded yet.
        if (state.loading || state.loadingMore || state.nextCursor == null) return
        val cursor = state.nextCursor
        val generation = requestGeneration
        mutableUiState.update { it.copy(loadingMore = true, loadMoreFailed = false) }
        viewModelScope.launch { loadNextPage(cursor, generation) }
    }

    fun showSessionConfirmation(id: String) {
        mutableUiState.update { it.copy(confirmation = id) }
    }

    fun showOtherSessionsConfirmation() {
        mutableUiState.update { it.copy(confirmation = REVOKE_OTHERS) }
    }

    fun dismissConfirmation() {
        // While a revocation runs the dialog cannot be dismissed, so confirmation stays set until
        // the result arrives.
        if (!uiState.value.revoking) mutableUiState.update { it.copy(confirmation = null) }
    }

    fun revokeConfirmed() {
        val confirmation = uiState.value.confirmation ?: return
        // Blocks a second revocation from starting while one is still pending.
        if (uiState.value.revoking) return
        mutableUiState.update { it.copy(revoking = true) }
        viewModelScope.launch {
            val result = if (confirmation == REVOKE_OTHERS) {
                repository.revokeOtherSessions(language)
            } else {
                repository.revokeSession(language, confirmation)
            }
            handleRevocation(result)
        }
    }

    private fun handleRevocation(result: SettingsResult<SessionRevocation>) {
        when (result) {
            is SettingsResult.Success -> if (result.value.currentSessionRevoked) {
                // No state is updated here; the callback takes over once the current session has
                // been revoked.
                onCurrentSessionRevoked()
            } else {
                // load() leaves revoking unchanged but clears confirmation; a successful first
                // page then sets revoking back to false.
                load()
            }

            is SettingsResult.Failure -> mutableUiState.update {
                // On failure the dialog closes, revoking resets and the screen shows the failed
                // flag.
                it.copy(failed = true, confirmation = null, revoking = false)
            }
        }
    }

    // Results of requests started before the latest load() are dropped.
    private suspend fun loadFirstPage(generation: Long) {
        when (val result = repository.sessions(language, null)) {
            is SettingsResult.Success -> if (generation == requestGeneration) {
                mutableUiState.update {
                    it.copy(
                        items = result.value.items.distinctBy(ActiveSession::id),
                        nextCursor = result.value.nextCursor,
                        loading = false,
                        revoking = false,
                    )
                }
            }

            is SettingsResult.Failure -> if (generation == requestGeneration) {
                mutableUiState.update { it.copy(loading = false, failed = true) }
            }
        }
    }

    private suspend fun loadNextPage(cursor: String, generation: Long) {
        when (val result = repository.sessions(language, cursor)) {
            is SettingsResult.Success -> if (generation == requestGeneration) {
                mutableUiState.update { current ->
                    current.copy(
                        items = (current.items + result.value.items).distinctBy(ActiveSession::id),
                        nextCursor = result.value.nextCursor,
                        loadingMore = false,
                    )
                }
            }

            is SettingsResult.Failure -> if (generation == requestGeneration) {
                mutableUiState.update { it.copy(loadingMore = false, loadMoreFailed = true) }
            }
        }
    }

    companion object {
        fun factory(
            language: AppLanguage,
            repository: AccountSecurityRepository,
            onCurrentSessionRevoked: () -> Unit,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The cast is unchecked, so this factory returns an ActiveSessionsViewModel whatever
            // class is requested.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ActiveSessionsViewModel(language, repository, onCurrentSessionRevoked) as T
        }
    }
}
