/*
 * Keeps the report form for one user and sends it through the repository. Edits are ignored once
 * submit sets loading, and submit needs a chosen reason. Failure clears loading for a retry and
 * passes a message to onError, while success calls onSuccess.
 */
package com.app.pulsing.feature.profile.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.profile.domain.model.ReportReason
import com.app.pulsing.feature.profile.domain.repository.ProfileResult
import com.app.pulsing.feature.profile.domain.repository.UserReportRepository

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

const val REPORT_DESCRIPTION_MAX_LENGTH = 300

class UserReportViewModel(
    private val userId: String,
    private val language: AppLanguage,
    private val repository: UserReportRepository,
    private val onSuccess: () -> Unit,
    private val onError: (String) -> Unit,
) : ViewModel() {
    private val mutableState = MutableStateFlow(UserReportState())
    val state: StateFlow<UserReportState> = mutableState.asStateFlow()

    fun select(reason: ReportReason) {
        if (mutableState.value.loading) return
        mutableState.update { it.copy(reason = reason) }
    }

    fun updateDescription(value: String) {
        // A value over the limit is dropped whole, not cut: a 301-character paste leaves the
        // previous text in place.
        if (mutableState.value.loading || value.length > REPORT_DESCRIPTION_MAX_LENGTH) return
        mutableState.update { it.copy(description = value) }
    }

    fun submit(): Job = viewModelScope.launch {
        val current = mutableState.value
        // Without a chosen reason nothing is sent, and a second call while loading also returns
        // early.
        val reason = current.reason ?: return@launch
        if (current.loading) return@launch
        mutableState.update { it.copy(loading = true) }
        // Whitespace-only text is sent as null, so "  " counts as no description.
        val description = current.description.trim().ifBlank { null }
        when (val result = repository.report(language, userId, reason, description)) {
            is ProfileResult.Success -> onSuccess()
            is ProfileResult.Failure -> {
                mutableState.update { it.copy(loading = false) }
                // Falls back to the error code, then to an empty string when both are null.
                onError(result.message ?: result.code.orEmpty())
            }
        }
    }
}
