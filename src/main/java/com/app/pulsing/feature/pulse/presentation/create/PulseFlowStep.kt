/*
 * Closed set of steps in the pulse creation flow; Feature is the only step that carries data, a
 * PulseFeatureKey.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey

// ─── Flow step ────────────────────────────────────────────────────────────────

sealed interface PulseFlowStep {
    data object Intent : PulseFlowStep
    data class Feature(val key: PulseFeatureKey) : PulseFlowStep
    data object Reach : PulseFlowStep
    data object Review : PulseFlowStep
}
