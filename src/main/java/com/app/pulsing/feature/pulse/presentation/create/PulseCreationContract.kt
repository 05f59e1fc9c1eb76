/*
 * Derives the ordered creation steps from a form, and moves a pulse from the active list to the
 * deactivated list in the UI state.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseCreationForm
import com.app.pulsing.feature.pulse.domain.model.PulseOptionalStepKey

internal fun PulseCreationForm.flowSteps(
    policy: PulseCreationAccessPolicy,
): List<PulseFlowStep> {
    return buildList {
        // Required features come first, in the form's order.
        addAll(requiredFeatures.map { PulseFlowStep.Feature(it.key) })
        val visibleOptional = optionalSteps.filter { it.visible }.map { it.key }.toSet()
        if (PulseOptionalStepKey.Intent in visibleOptional) add(PulseFlowStep.Intent)
        // Reach needs both policy.showsReach and a visible Reach step.
        if (policy.showsReach && PulseOptionalStepKey.Reach in visibleOptional) {
            add(PulseFlowStep.Reach)
        }
        // Review always comes last, so the list is never empty.
        add(PulseFlowStep.Review)
    }
}

internal fun PulseCreationUiState.markPulseAsDeactivated(pulseId: String): PulseCreationUiState {
    // An unknown id returns an unchanged copy and leaves totalActivePulses as it is.
    val removed = activePulses.firstOrNull { it.id == pulseId } ?: return copy()
    return copy(
        activePulses = activePulses.filterNot { it.id == pulseId },
        deactivatedPulses = (deactivatedPulses + removed).distinctBy { it.id },
        totalActivePulses = (totalActivePulses - 1).coerceAtLeast(0),
    )
}
