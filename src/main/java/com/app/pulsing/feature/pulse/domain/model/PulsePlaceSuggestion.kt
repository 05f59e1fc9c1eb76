/*
 * A place search result holding a title, an address and a coordinate.
 */
package com.app.pulsing.feature.pulse.domain.model

import androidx.compose.runtime.Immutable

@Immutable
data class PulsePlaceSuggestion(
    val title: String,
    val address: String,
    val coordinate: PulseCoordinate,
)
