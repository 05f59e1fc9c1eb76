/*
 * Loads payment history page by page from the repository for a fixed language and publishes each
 * change as a new immutable state. load fetches the first page and replaces the list, while
 * loadMore reuses the stored cursor to fetch the next page and append it. Both go through request,
 * which sets the loading flags at once. It then updates the state again when its coroutine in the
 * view model scope gets success or failure back.
 */
package com.app.pulsing.feature.settings.presentation.payment

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.repository.PaymentHistoryRepository
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PaymentHistoryViewModel(
    private val language: AppLanguage,
    private val repository: PaymentHistoryRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(PaymentHistoryUiState())
    val uiState: StateFlow<PaymentHistoryUiState> = mutableUiState.asStateFlow()

    fun load() = request(cursor = null)

    fun loadMore() {
        val state = mutableUiState.value
        // Returns early while a next page is in flight or when the last response gave no cursor,
        // so a page is not requested twice or past the end.
        if (state.loadingMore || state.nextCursor == null) return
        request(state.nextCursor)
    }

    private fun request(cursor: String?) {
        mutableUiState.update { it.copy(loading = cursor == null, loadingMore = cursor != null, failed = false) }
        viewModelScope.launch {
            when (val result = repository.payments(language, cursor)) {
                is SettingsResult.Success -> mutableUiState.update {
                    // A null cursor marks a first-page request, which replaces the list. Otherwise
                    // the page is appended, so 20 items followed by a 20-item page gives 40.
                    it.copy(
                        items = if (cursor == null) result.value.items else it.items + result.value.items,
                        nextCursor = result.value.nextCursor,
                        loading = false,
                        loadingMore = false,
                    )
                }
                is SettingsResult.Failure -> mutableUiState.update { it.copy(loading = false, loadingMore = false, failed = true) }
            }
        }
    }

    companion object {
        fun factory(language: AppLanguage, repository: PaymentHistoryRepository): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = PaymentHistoryViewModel(language, repository) as T
        }
    }
}
