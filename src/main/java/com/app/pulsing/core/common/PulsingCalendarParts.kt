/*
 * Holds a year, month and day in whatever calendar produced them, with no validation.
 */
package com.app.pulsing.core.common

data class PulsingCalendarParts(
    val year: Int,
    val month: Int,
    val day: Int,
)
