package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.repository.PulseCreationRepository
import com.app.pulsing.feature.pulse.domain.repository.PulseCreationResult
import kotlinx.coroutines.flow.update

/**
 * A not-active response from the server counts as success, so a retry on an already inactive pulse
 * still marks it deactivated locally.
 */
internal suspend fun PulseCreateViewModel.confirmDeactivate(
    repository: PulseCreationRepository,
    pulseId: String
) {
    val result = repository.deactivate(pulseId, language)
    when (result) {
        is PulseCreationResult.Success -> markPulseAsDeactivated(pulseId)
        is PulseCreationResult.Failure -> {
            when {
                // The server reports the pulse as already inactive: treat it as deactivated.
                result.code?.endsWith("pulses.not_active") == true ->
                    markPulseAsDeactivated(pulseId)
                else -> mutableUiState.update {
                    // Any other failure clears the in-flight marker and shows the message; a null
                    // code also lands here.
                    it.copy(
                        creation = it.creation.copy(
                            activePulseError = result.message,
                            deactivatingPulseId = null
                        )
                    )
                }.also { result.message?.let(onFeedback) }
            }
        }
    }
}
