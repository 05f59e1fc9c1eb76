/*
 * Models a pulse's timing answer as one of five cases, so any `when` over it must handle each
 * case.
 */
package com.app.pulsing.feature.pulse.domain.model

sealed interface PulseTimingAnswer {
    data object Now : PulseTimingAnswer
    data object Anytime : PulseTimingAnswer
    data class Exact(val startsAt: String) : PulseTimingAnswer
    /**
     * Dates, time zone and time stay raw strings here, and time may be null, unlike in Weekly.
     */
    data class Range(
        val startsOn: String,
        val endsOn: String,
        val timeZone: String,
        val time: String?,
    ) : PulseTimingAnswer
    data class Weekly(
        val weekdays: List<PulseWeekday>,
        val time: String,
        val timeZone: String,
        val expiration: PulseWeeklyExpiration?,
    ) : PulseTimingAnswer
}
