/*
 * Pairs a location mode with the title and subtitle shown for it.
 */
package com.app.pulsing.feature.pulse.presentation.create

internal data class LocationChoice(
    val mode: LocationMode,
    val title: String,
    val subtitle: String
)
