/*
 * Drives the profile settings screen by turning UI actions into updates of one observable state.
 * Confirming logout sets loggingOut, runs the injected suspend logout in viewModelScope, then
 * clears both flags and calls onLoggedOut. While loggingOut is true, the logout dialog can be
 * neither shown nor dismissed, and a second confirm is ignored.
 */
package com.app.pulsing.feature.settings.presentation.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ProfileSettingsViewModel(
    language: AppLanguage,
    private val logout: suspend () -> Unit,
    private val onLoggedOut: () -> Unit
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(ProfileSettingsUiState(language))
    val uiState: StateFlow<ProfileSettingsUiState> = mutableUiState.asStateFlow()

    fun onAction(action: ProfileSettingsAction) {
        when (action) {
            ProfileSettingsAction.OpenVerificationHelp ->
                mutableUiState.update { it.copy(verificationHelpVisible = true) }

            ProfileSettingsAction.CloseVerificationHelp ->
                mutableUiState.update { it.copy(verificationHelpVisible = false) }

            // The dialog stays fixed during logout, so it remains open until the coroutine closes
            // it.
            ProfileSettingsAction.ShowLogoutConfirmation ->
                if (!mutableUiState.value.loggingOut) {
                    mutableUiState.update { it.copy(logoutDialogVisible = true) }
                }

            ProfileSettingsAction.DismissLogoutConfirmation ->
                if (!mutableUiState.value.loggingOut) {
                    mutableUiState.update { it.copy(logoutDialogVisible = false) }
                }

            ProfileSettingsAction.ConfirmLogout -> confirmLogout()

            else -> Unit
        }
    }

    private fun confirmLogout() {
        // The flag is set before launching, so a double tap cannot start two logout calls.
        if (mutableUiState.value.loggingOut) return
        mutableUiState.update { it.copy(loggingOut = true) }
        viewModelScope.launch {
            try {
                logout()
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                // Logout errors are ignored; the flow continues as logged out.
            }
            mutableUiState.update { it.copy(logoutDialogVisible = false, loggingOut = false) }
            onLoggedOut()
        }
    }

    companion object {
        /**
         * create ignores modelClass and always returns this ViewModel, so the factory suits only
         * this class.
         */
        fun factory(
            language: AppLanguage,
            logout: suspend () -> Unit,
            onLoggedOut: () -> Unit
        ): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                ProfileSettingsViewModel(language, logout, onLoggedOut) as T
        }
    }
}
