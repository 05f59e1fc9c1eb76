/*
 * A city's id, name, center coordinate and a string describing center accuracy.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseCity(
    val id: String,
    val name: String,
    val center: PulseCoordinate,
    val centerAccuracy: String,
)
