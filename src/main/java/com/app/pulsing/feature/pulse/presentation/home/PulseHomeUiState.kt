/*
 * Holds the example pulses the home screen shows. The route and the previews both build it
 * directly.
 */
package com.app.pulsing.feature.pulse.presentation.home

import com.app.pulsing.feature.pulse.domain.model.PulseHomeExample

internal data class PulseHomeUiState(
    val examples: List<PulseHomeExample>,
)
