package com.app.pulsing.feature.pulse.domain.model

sealed interface PulseAudienceAge {
    data object Any : PulseAudienceAge
    data class Specific(val value: Int) : PulseAudienceAge
    data class Range(val from: Int, val to: Int) : PulseAudienceAge
}
