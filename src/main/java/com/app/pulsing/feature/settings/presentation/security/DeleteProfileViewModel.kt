/*
 * Drives profile deletion from a single state flow. changePhrase stores only the ASCII letters of
 * the input, and delete calls the repository only once the phrase equals DELETE_PHRASE. The result
 * then either calls onDeleted or sets failed. Every mutator does nothing while deleting is true,
 * so the phrase cannot be edited or reset mid-request. The factory ignores the requested class and
 * builds this view model from the given language, repository and callback.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.repository.AccountSecurityRepository
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DeleteProfileViewModel(
    private val language: AppLanguage,
    private val repository: AccountSecurityRepository,
    private val onDeleted: () -> Unit,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(DeleteProfileUiState())
    val uiState: StateFlow<DeleteProfileUiState> = mutableUiState.asStateFlow()

    fun changePhrase(value: String) {
        if (mutableUiState.value.deleting) return
        // Example: "Delete-Me 1" becomes "DeleteMe", which still fails the case-sensitive match.
        // Any edit also clears a previous failure.
        mutableUiState.update {
            it.copy(
                phrase = value.filter { char -> char in 'a'..'z' || char in 'A'..'Z' },
                failed = false,
            )
        }
    }

    fun reset() {
        if (!mutableUiState.value.deleting) mutableUiState.value = DeleteProfileUiState()
    }

    fun delete() {
        // The deleting check stops a second tap from launching a duplicate request.
        if (mutableUiState.value.phrase != DELETE_PHRASE || mutableUiState.value.deleting) return
        // Deleting is set before the coroutine launches, so calls made while the request runs hit
        // the early returns.
        mutableUiState.update { it.copy(deleting = true, failed = false) }
        viewModelScope.launch {
            // On success, the state keeps deleting set to true and only onDeleted runs. On
            // failure, deleting is cleared so the user can retry.
            when (repository.deleteAccount(language)) {
                is SettingsResult.Success -> onDeleted()
                is SettingsResult.Failure ->
                    mutableUiState.update { it.copy(deleting = false, failed = true) }
            }
        }
    }

    companion object {
        fun factory(
            language: AppLanguage,
            repository: AccountSecurityRepository,
            onDeleted: () -> Unit,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // The cast is unchecked because create always returns a DeleteProfileViewModel,
            // whatever modelClass asks for.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                DeleteProfileViewModel(language, repository, onDeleted) as T
        }
    }
}
