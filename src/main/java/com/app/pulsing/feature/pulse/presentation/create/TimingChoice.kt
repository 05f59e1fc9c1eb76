/*
 * Bundles display title and subtitle text with a PulseTimingAnswer value.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer

internal data class TimingChoice(
    val title: String,
    val subtitle: String,
    val answer: PulseTimingAnswer,
)
