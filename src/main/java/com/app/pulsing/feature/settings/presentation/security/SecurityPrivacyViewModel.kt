/*
 * Loads the profile visibility setting for the given language from the repository and publishes it
 * to the screen as a read-only state flow. load() first marks the state as loading, then a
 * coroutine asks the repository and folds the result back into that state. A companion factory
 * builds instances with the language and repository.
 */
package com.app.pulsing.feature.settings.presentation.security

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

class SecurityPrivacyViewModel(
    private val language: AppLanguage,
    private val repository: ProfilePrivacyRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(SecurityPrivacyUiState())
    val uiState: StateFlow<SecurityPrivacyUiState> = mutableUiState.asStateFlow()
    private var loadStarted = false

    fun load() {
        // Ignores a call while an earlier request is still loading; once it finishes, another call
        // refreshes the value.
        if (loadStarted && mutableUiState.value.loading) return
        loadStarted = true
        // Only show the loading indicator when nothing has been loaded yet.
        mutableUiState.update { it.copy(loading = it.visibility == null, failed = false) }
        viewModelScope.launch {
            when (val result = repository.visibility(language)) {
                is SettingsResult.Success -> mutableUiState.value = SecurityPrivacyUiState(
                    visibility = result.value.visibility,
                    loading = false,
                )
                is SettingsResult.Failure -> mutableUiState.update {
                    // Failure is flagged only when no visibility was ever loaded, so a failed
                    // refresh keeps the earlier value on screen.
                    it.copy(loading = false, failed = it.visibility == null)
                }
            }
        }
    }

    companion object {
        fun factory(
            language: AppLanguage,
            repository: ProfilePrivacyRepository,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The factory returns this view model whatever modelClass is requested, so the cast is
            // never checked.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                SecurityPrivacyViewModel(language, repository) as T
        }
    }
}
