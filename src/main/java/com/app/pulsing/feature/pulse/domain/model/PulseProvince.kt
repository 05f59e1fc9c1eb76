/*
 * Describes a province by id and name, with a center coordinate and city count.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseProvince(
    val id: String,
    val name: String,
    val center: PulseCoordinate,
    val cityCount: Int,
)
