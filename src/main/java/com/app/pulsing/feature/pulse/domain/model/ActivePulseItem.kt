package com.app.pulsing.feature.pulse.domain.model

data class ActivePulseItem(
    val id: String,
    val title: String,
)
