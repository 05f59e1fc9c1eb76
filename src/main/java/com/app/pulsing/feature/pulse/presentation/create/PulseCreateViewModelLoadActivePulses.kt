/*
 * Fetches up to 50 active pulses for a category in the view model's language and folds the result
 * into the creation part of the UI state. On success, pulses already held in the local deactivated
 * list are dropped, the server's total is stored, the load state becomes Content and any earlier
 * error is cleared. On failure, the load state becomes Failure and the message is stored and, if
 * present, sent once to onFeedback.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationResult
import kotlinx.coroutines.flow.update

internal suspend fun PulseCreateViewModel.loadActivePulses(
    repository: PulseCreationRepository,
    categoryId: String
) {
    val result = repository.fetchActivePulses(
        categoryId = categoryId,
        limit = 50,
        language = language
    )
    mutableUiState.update { current ->
        when (result) {
            is PulseCreationResult.Success -> {
                // Building a set of ids makes each membership check cheap; for example, if "a" was
                // deactivated locally but the server still returns "a" and "b", only "b" is shown.
                val locallyDeactivated = current.creation.deactivatedPulses
                    .mapTo(mutableSetOf()) { it.id }
                current.copy(
                    creation = current.creation.copy(
                        activePulses = result.value.pulses.filterNot {
                            it.id in locallyDeactivated
                        },
                        totalActivePulses = result.value.totalActivePulses,
                        activePulseLoadState = ActivePulseLoadState.Content,
                        activePulseError = null
                    )
                )
            }
            is PulseCreationResult.Failure -> {
                // A failed reload keeps the previously shown activePulses and only changes the
                // load state and error.
                current.copy(
                    creation = current.creation.copy(
                        activePulseLoadState = ActivePulseLoadState.Failure,
                        activePulseError = result.message
                    )
                )
            }
        }
    }
    // Feedback is sent after and outside update, because MutableStateFlow.update may run its
    // lambda more than once under contention, which would repeat the side effect.
    if (result is PulseCreationResult.Failure) {
        result.message?.let(onFeedback)
    }
}
