/*
 * Requests a support code for one language and publishes the contact screen state as a StateFlow.
 * Construction starts the first request. Each call to issue cancels the previous request, resets
 * to the loading default, then stores either the code or a failed state. After a success the same
 * coroutine counts down to expiry once a second. It stops when clear or a newer issue changes
 * supportCode.
 */
package com.app.pulsing.feature.settings.presentation.info

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.settings.domain.model.SupportCode
import com.app.pulsing.feature.settings.domain.repository.SettingsResult
import com.app.pulsing.feature.settings.domain.repository.SupportCodeRepository
import java.time.Duration
import java.time.Instant
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ContactViewModel(
    private val language: AppLanguage,
    private val repository: SupportCodeRepository,
) : ViewModel() {
    private val mutableUiState = MutableStateFlow(ContactUiState())
    val uiState: StateFlow<ContactUiState> = mutableUiState.asStateFlow()
    private var issueJob: Job? = null
    init {
        issue()
    }

    fun issue() {
        // Cancelling first keeps a slow earlier request from overwriting the state of a newer one.
        issueJob?.cancel()
        mutableUiState.value = ContactUiState()
        issueJob = viewModelScope.launch {
            when (val result = repository.issue(language)) {
                is SettingsResult.Success -> {
                    mutableUiState.value = ContactUiState(
                        supportCode = result.value,
                        loading = false,
                    )
                    countDown(result.value)
                }
                is SettingsResult.Failure -> mutableUiState.value = ContactUiState(loading = false, failed = true)
            }
        }
    }
    fun copied() {
        mutableUiState.update { it.copy(copied = true) }
    }
    fun clear() {
        mutableUiState.value = ContactUiState(loading = false)
    }

    // Updates the remaining seconds each second until the code expires or is replaced.
    private suspend fun countDown(code: SupportCode) {
        // Compares with == each pass, so the loop ends once supportCode is null or holds another
        // code.
        while (mutableUiState.value.supportCode == code) {
            // An expiresAt that fails to parse counts as 0 seconds, so the screen shows 0 and the
            // countdown ends at once.
            val expiresAt = runCatching { Instant.parse(code.expiresAt) }.getOrNull()
            // Example: an expiry of 10:15:00 checked at 10:14:59.4 gives 0 whole seconds, which
            // ends the loop.
            val seconds = expiresAt?.let { Duration.between(Instant.now(), it).seconds } ?: 0L
            mutableUiState.update { it.copy(remainingSeconds = seconds.coerceAtLeast(0)) }
            if (seconds <= 0) return
            delay(1000L)
        }
    }
    companion object {
        fun factory(language: AppLanguage, repository: SupportCodeRepository): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = ContactViewModel(language, repository) as T
        }
    }
}
