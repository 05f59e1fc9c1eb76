/*
 * Pages through repository.preview with a cursor and publishes each outcome as one immutable
 * state. load fetches the first page and loadMore follows nextCursor, and both go through request.
 * request flags loading, then launches a coroutine in viewModelScope and merges the result into
 * the current state. State changes only through update on the flow, so each merge reads the latest
 * value. The companion factory builds the instance for ViewModelProvider.
 */
package com.app.pulsing.feature.settings.presentation.preview

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PublicProfilePreviewViewModel(
    private val language: AppLanguage, private val repository: ProfilePrivacyRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(PublicProfilePreviewUiState())
    val uiState: StateFlow<PublicProfilePreviewUiState> = mutableUiState.asStateFlow()

    fun load() = request(null)

    fun loadMore() {
        val current = mutableUiState.value
        // Nothing is requested while any page is loading; a null nextCursor means the last page was
        // reached, so nothing is requested.
        if (!current.loading && !current.loadingMore && current.nextCursor != null) request(current.nextCursor)
    }

    // A null cursor loads the first page and replaces the list; otherwise the page is appended.
    private fun request(cursor: String?) {
        // Clears failed before each request and sets loading for the first page or loadingMore for
        // a later one; loadMore checks these flags to block overlapping requests.
        mutableUiState.update { it.copy(loading = cursor == null, loadingMore = cursor != null, failed = false) }
        viewModelScope.launch {
            when (val result = repository.preview(language, cursor)) {
                is SettingsResult.Success -> mutableUiState.update { current ->
                    current.copy(
                        profile = result.value.profile,
                        pulses = if (cursor == null) result.value.pulses else current.pulses + result.value.pulses,
                        nextCursor = result.value.nextCursor, loading = false, loadingMore = false,
                    )
                }
                is SettingsResult.Failure -> mutableUiState.update {
                    // Keeps the existing profile, pulses and cursor, so a failed later page leaves
                    // the loaded list in place and loadMore can retry the same cursor.
                    it.copy(loading = false, loadingMore = false, failed = true)
                }
            }
        }
    }

    companion object {
        fun factory(
            language: AppLanguage, repository: ProfilePrivacyRepository,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                PublicProfilePreviewViewModel(language, repository) as T
        }
    }
}
