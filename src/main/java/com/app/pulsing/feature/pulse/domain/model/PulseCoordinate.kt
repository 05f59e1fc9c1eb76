package com.app.pulsing.feature.pulse.domain.model

data class PulseCoordinate(
    val latitude: Double,
    val longitude: Double,
)
