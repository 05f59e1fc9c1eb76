package com.app.pulsing.core.designsystem.component

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.pulsingCalendarParts
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class PulsingEventDatePickerTest {
    private val start = LocalDate.of(2026, 8, 25)
    private val offered = (0L..31L).map { start.plusDays(it) }
    private fun dates(language: AppLanguage) = offered.map { it to it.pulsingCalendarParts(language) }

    @Test
    fun wheelsNeverLeaveTheOfferedDates() {
        val english = dates(AppLanguage.English)
        assertEquals(LocalDate.of(2026, 9, 3), resolveEventDate(english, 2026, 9, 3))
        // A day before the first offered one in the same month lands on the first offered day.
        assertEquals(start, resolveEventDate(english, 2026, 8, 2))
        // A month with nothing offered falls back within the year, then to the first date.
        assertEquals(start, resolveEventDate(english, 2026, 12, 1))
        assertEquals(start, resolveEventDate(english, 2031, 1, 1))
        assertNull(resolveEventDate(emptyList(), 2026, 8, 25))
    }

    @Test
    fun persianWheelsPickInTheSolarHijriCalendar() {
        // 1405-06-12 is 2026-09-03.
        assertEquals(LocalDate.of(2026, 9, 3), resolveEventDate(dates(AppLanguage.Persian), 1405, 6, 12))
    }
}
