/*
 * Holds the notification settings for one language and exposes them as a read-only state flow.
 * Construction starts a load. A successful load replaces the whole state, while a failed one keeps
 * the settings already shown and raises a failure flag. A toggle shows its new value at once and
 * uses `changing` to allow only one update at a time. It then adopts the repository's result, or
 * on failure restores the pre-change snapshot, reloading when the failure is a conflict.
 */
package com.app.pulsing.feature.settings.presentation.notification

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.NotificationSettingKey
import com.app.pulsing.feature.settings.domain.model.NotificationSettings
import com.app.pulsing.feature.settings.domain.repository.NotificationSettingsRepository
import com.app.pulsing.feature.settings.domain.repository.SettingsFailureKind
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class NotificationSettingsViewModel(
    private val language: AppLanguage,
    private val repository: NotificationSettingsRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(NotificationSettingsUiState())
    val uiState: StateFlow<NotificationSettingsUiState> = mutableUiState.asStateFlow()

    init {
        load()
    }

    fun load() {
        // Clearing `failed` here means a retry never shows an old error while the new request
        // runs.
        mutableUiState.update { it.copy(loading = true, failed = false) }
        viewModelScope.launch {
            when (val result = repository.get(language)) {
                is SettingsResult.Success -> {
                    // This builds a new state instead of copying, so every field not passed,
                    // `changing` included, takes the constructor default.
                    mutableUiState.value = NotificationSettingsUiState(
                        settings = result.value,
                        loading = false,
                    )
                }
                is SettingsResult.Failure -> {
                    // Settings already shown stay on screen, and clearing `changing` lets toggles
                    // run again after a reload.
                    mutableUiState.update {
                        it.copy(
                            loading = false,
                            failed = true,
                            changing = null,
                        )
                    }
                }
            }
        }
    }

    fun toggle(key: NotificationSettingKey, value: Boolean) {
        // Toggles are ignored until settings have loaded.
        val current = mutableUiState.value.settings ?: return
        // A tap made while an update is in flight is dropped, not queued.
        if (mutableUiState.value.changing != null) return

        val optimistic = current.with(key, value)
        mutableUiState.update {
            it.copy(
                settings = optimistic,
                failed = false,
                changing = key,
            )
        }

        viewModelScope.launch {
            // The repository gets the pre-change snapshot plus the key and value, not the
            // optimistic copy.
            when (val result = repository.update(language, current, key, value)) {
                is SettingsResult.Success -> {
                    mutableUiState.update {
                        it.copy(
                            settings = result.value,
                            changing = null,
                        )
                    }
                }
                is SettingsResult.Failure -> {
                    // On a conflict `current` shows only until the server state is reloaded,
                    // since the snapshot itself may be stale.
                    if (result.kind == SettingsFailureKind.Conflict) {
                        // `changing` stays set here, so toggles are blocked until the reload below
                        // finishes.
                        mutableUiState.update { it.copy(settings = current) }
                        load()
                    } else {
                        // For any other failure, the previous values come back and the error flag
                        // is raised.
                        mutableUiState.update {
                            it.copy(
                                settings = current,
                                failed = true,
                                changing = null,
                            )
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun factory(
            language: AppLanguage,
            repository: NotificationSettingsRepository,
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            // Whatever class is requested, this factory always returns this view model.
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                return NotificationSettingsViewModel(
                    language = language,
                    repository = repository,
                ) as T
            }
        }
    }
}
