package com.app.pulsing.feature.pulse.domain.model

sealed interface PulseWeeklyExpiration {
    data object Forever : PulseWeeklyExpiration
    data class UntilDate(val date: String) : PulseWeeklyExpiration
}
