/*
 * Describes where a pulse applies as one of four variants; the point, city and area variants carry
 * only nullable details, so any of them may be missing.
 */
package com.app.pulsing.core.pulsefeed

sealed interface PulseLocation {
    /**
     * Each variant reports a fixed lowercase string, e.g. City always gives "city", so callers can
     * tell variants apart without type checks.
     */
    val mode: String

    data object Anywhere : PulseLocation {
        override val mode: String = "anywhere"
    }

    data class Point(
        val label: String?
    ) : PulseLocation {
        override val mode: String = "point"
    }

    data class City(
        val provinceId: String?,
        val provinceName: String?,
        val cityId: String?,
        val cityName: String?
    ) : PulseLocation {
        override val mode: String = "city"
    }

    data class Area(
        val radiusMeters: Int?
    ) : PulseLocation {
        override val mode: String = "area"
    }
}
