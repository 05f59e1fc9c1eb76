/*
 * Holds a date split into separate year, month and day integers.
 */
package com.app.pulsing.feature.pulse.presentation.create

internal data class CalendarParts(
    val year: Int,
    val month: Int,
    val day: Int
)
