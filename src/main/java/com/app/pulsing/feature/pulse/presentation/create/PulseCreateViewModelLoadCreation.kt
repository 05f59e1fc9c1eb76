/*
 * Requests the creation form for a category in the current language. A successful result goes to
 * showCreationForm. A failure only sets loadState to Failure and stores the message in error, and
 * it sends nothing to onFeedback.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationResult
import kotlinx.coroutines.flow.update

internal suspend fun PulseCreateViewModel.loadCreation(
    repository: PulseCreationRepository,
    categoryId: String
) {
    when (
        val result = repository.fetchForm(
            categoryId = categoryId,
            lang = language
        )
    ) {
        is PulseCreationResult.Success -> showCreationForm(result.value)
        is PulseCreationResult.Failure -> mutableUiState.update { current ->
            current.copy(
                creation = current.creation.copy(
                    loadState = PulseCreationLoadState.Failure,
                    error = result.message
                )
            )
        }
    }
}
