/*
 * Holds a rectangle as its southwest and northeast corner coordinates.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate

data class PulseAreaViewportBounds(
    val southwest: PulseCoordinate,
    val northeast: PulseCoordinate,
)
