/*
 * Groups the active pulse items with a flag and a total count.
 */
package com.app.pulsing.feature.pulse.domain.model

data class ActivePulseSummary(
    val hasActivePulses: Boolean,
    val totalActivePulses: Int,
    val pulses: List<ActivePulseItem>,
)
