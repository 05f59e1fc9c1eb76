package com.app.pulsing.feature.pulse.domain.model

data class PulseCreationPathItem(
    val id: String,
    val title: String,
)
