/*
 * Models when a pulse runs as one of five timing shapes, each exposing a fixed mode string that
 * tells the variants apart.
 */
package com.app.pulsing.core.pulsefeed

sealed interface PulseTiming {
    /**
     * Constant per variant; Now and Anytime carry nothing beyond it.
     */
    val mode: String

    data object Now : PulseTiming {
        override val mode: String = "now"
    }

    data class Exact(val startsAt: String) : PulseTiming {
        override val mode: String = "exact"
    }

    /**
     * Dates, times and zones stay raw strings; no format is checked here.
     */
    data class Range(
        val startsOn: String,
        val endsOn: String,
        val time: String?,
        val timeZone: String?,
    ) : PulseTiming {
        override val mode: String = "range"
    }

    data class Weekly(
        val weekdays: List<String>,
        val time: String,
        val timeZone: String?,
        val expiration: PulseWeeklyExpiration?,
    ) : PulseTiming {
        override val mode: String = "weekly"
    }

    data object Anytime : PulseTiming {
        override val mode: String = "anytime"
    }
}
