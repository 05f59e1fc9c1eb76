/*
 * Immutable value pairing a title with an ordered list of detail strings.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseHomeExample(
    val title: String,
    val details: List<String>
)
