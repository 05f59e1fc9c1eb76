/*
 * Keeps the profile visibility settings for one language, loading them on creation and saving each
 * single-field change optimistically. The load function fills uiState from repository.visibility.
 * The changeVisibility and changeConnections functions copy the loaded settings, alter one field
 * and pass both versions to save. The save function shows the new value at once and sends it
 * through updateVisibility. It then keeps the returned settings, or restores the previous ones on
 * failure.
 */
package com.app.pulsing.feature.settings.presentation.security

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.SettingsProfileVisibility
import com.app.pulsing.feature.settings.domain.repository.ProfilePrivacyRepository
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

internal class ProfileVisibilityViewModel(
    private val language: AppLanguage,
    private val repository: ProfilePrivacyRepository,
    private val onSaved: () -> Unit = {},
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(ProfileVisibilityUiState())
    val uiState: StateFlow<ProfileVisibilityUiState> = mutableUiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Clears any earlier failure, so a retry shows loading instead of the error.
        mutableUiState.update { it.copy(loading = true, failed = false) }
        viewModelScope.launch {
            // On success the whole state is replaced, so saving and failed return to their
            // defaults; on failure any settings already shown stay.
            when (val result = repository.visibility(language)) {
                is SettingsResult.Success -> mutableUiState.value =
                    ProfileVisibilityUiState(settings = result.value, loading = false)

                is SettingsResult.Failure -> mutableUiState.update { it.copy(loading = false, failed = true) }
            }
        }
    }

    fun changeVisibility(value: SettingsProfileVisibility) {
        // Does nothing until a load has succeeded, since settings stay null before then.
        val current = mutableUiState.value.settings ?: return
        save(current.copy(visibility = value), current)
    }

    fun changeConnections(value: Boolean) {
        val current = mutableUiState.value.settings ?: return
        save(current.copy(connectionsCanSeePrivatePulses = value), current)
    }

    private fun save(
        next: com.app.pulsing.feature.settings.domain.model.ProfileVisibilitySettings,
        previous: com.app.pulsing.feature.settings.domain.model.ProfileVisibilitySettings,
    ) {
        // Drops a change while another save is in flight, or when nothing changed, for example
        // when the already selected visibility is picked again.
        if (mutableUiState.value.saving || next == previous) return
        // Only a change of the visibility itself is reported through onSaved.
        val shouldRefresh = next.visibility != previous.visibility
        // Shows the new value before the request, so the control responds immediately.
        mutableUiState.update { it.copy(settings = next, saving = true, failed = false) }
        viewModelScope.launch {
            when (
                val result = repository.updateVisibility(
                    language,
                    next.visibility,
                    next.connectionsCanSeePrivatePulses,
                )
            ) {
                is SettingsResult.Success -> {
                    // Stores what the repository returned rather than next, in case the two
                    // differ.
                    mutableUiState.update { it.copy(settings = result.value, saving = false) }
                    if (shouldRefresh) onSaved()
                }

                is SettingsResult.Failure ->
                    mutableUiState.update { it.copy(settings = previous, saving = false, failed = true) }
            }
        }
    }

    companion object {
        fun factory(
            language: AppLanguage,
            repository: ProfilePrivacyRepository,
            onSaved: () -> Unit,
        ) = object : ViewModelProvider.Factory {
            // Builds this view model whatever modelClass is asked for, so the cast only holds when
            // ProfileVisibilityViewModel is requested.
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return ProfileVisibilityViewModel(language, repository, onSaved) as T
            }
        }
    }
}
