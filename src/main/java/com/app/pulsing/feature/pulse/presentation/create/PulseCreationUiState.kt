/*
 * Holds everything the pulse creation screen renders: load status, the step list with the current
 * position and answers, profession/interest/place search data, publish status and the user's
 * active and deactivated pulses. Every field has a default, so a bare instance describes an idle,
 * empty screen. The computed properties turn this data into step navigation, progress and publish
 * gating.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.ActivePulseItem
import com.app.pulsing.feature.pulse.domain.model.PulseCityCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseCreationForm
import com.app.pulsing.feature.pulse.domain.model.PulseInterestCatalog
import com.app.pulsing.feature.pulse.domain.model.PulsePlaceSuggestion
import com.app.pulsing.feature.pulse.domain.model.PulseProfessionCatalog
import com.app.pulsing.feature.pulse.domain.model.PulseProvinceCatalog

data class PulseCreationUiState(
    val loadState: PulseCreationLoadState = PulseCreationLoadState.Idle,
    val form: PulseCreationForm? = null,
    val steps: List<PulseFlowStep> = emptyList(),
    val currentStepIndex: Int = 0,
    val answers: PulseCreationAnswers = PulseCreationAnswers(),
    val accessPolicy: PulseCreationAccessPolicy = PulseCreationAccessPolicy.Current,
    val professions: PulseProfessionCatalog? = null,
    val professionResults: PulseProfessionCatalog? = null,
    val professionQuery: String = "",
    val interests: PulseInterestCatalog? = null,
    val interestResults: PulseInterestCatalog? = null,
    val interestQuery: String = "",
    val provinces: PulseProvinceCatalog? = null,
    val cities: PulseCityCatalog? = null,
    val selectedProvinceId: String? = null,
    val placeQuery: String = "",
    val placeResults: List<PulsePlaceSuggestion> = emptyList(),
    val isSearchingPlaces: Boolean = false,
    val placeSearchError: String? = null,
    val catalogError: String? = null,
    val loadError: String? = null,
    val publishState: PulsePublishState = PulsePublishState.Idle,
    val publishError: String? = null,
    val activePulseLoadState: ActivePulseLoadState = ActivePulseLoadState.Idle,
    val activePulses: List<ActivePulseItem> = emptyList(),
    val deactivatedPulses: List<ActivePulseItem> = emptyList(),
    val totalActivePulses: Int = 0,
    val activePulseError: String? = null,
    val pendingDeactivationPulseId: String? = null,
    val deactivatingPulseId: String? = null,
) {
    // Null when the index falls outside the list, including while steps is empty, so canContinue
    // then returns false.
    val currentStep: PulseFlowStep?
        get() = steps.getOrNull(currentStepIndex)

    // Counts as if one step beyond the current one is already done. With 3 steps, index 0 gives
    // (0+2)/4 = 0.5 and the last index 2 gives 4/4 = 1.0.
    val progress: Float
        get() = if (steps.isEmpty()) 0f else (currentStepIndex + 2).toFloat() / (steps.size + 1)

    // Feature steps need their own answer complete, while Intent and Reach never block. Review
    // also needs the active pulse list loaded, no send or deactivation in flight, and room for one
    // more pulse.
    val canContinue: Boolean
        get() = when (val step = currentStep) {
            is PulseFlowStep.Feature -> answers.isComplete(step.key)
            PulseFlowStep.Intent,
            PulseFlowStep.Reach,
            -> true

            // Publishing is allowed only when one more pulse still fits within the active limit
            PulseFlowStep.Review -> publishState != PulsePublishState.Sending &&
                activePulseLoadState == ActivePulseLoadState.Content &&
                deactivatingPulseId == null &&
                totalActivePulses + 1 <= accessPolicy.activePulseLimit
            null -> false
        }

    val isReview: Boolean
        get() = currentStep == PulseFlowStep.Review

    // Shown only on Review once the form has loaded, and hidden after a successful publish.
    val showsPublishControl: Boolean
        get() = isReview && loadState == PulseCreationLoadState.Content &&
            publishState != PulsePublishState.Succeeded

    // Mirrors the Review check in canContinue. With a limit of 3 and 3 active pulses, 3 + 1 > 3 is
    // true. It stays false until active pulses reach Content.
    val hasReachedActivePulseLimit: Boolean
        get() = activePulseLoadState == ActivePulseLoadState.Content &&
            totalActivePulses + 1 > accessPolicy.activePulseLimit

    // The card also appears below the limit whenever any pulses have been deactivated.
    val shouldShowActivePulseCard: Boolean
        get() = hasReachedActivePulseLimit || deactivatedPulses.isNotEmpty()
}
