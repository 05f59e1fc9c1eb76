/*
 * Converts a Gregorian date into the numeric parts shown for a language: English keeps Gregorian,
 * and every other language gets Solar Hijri from a pure day-count formula.
 */
package com.app.pulsing.core.common

import java.time.LocalDate

fun LocalDate.pulsingCalendarParts(language: AppLanguage): PulsingCalendarParts {
    if (language == AppLanguage.English) return PulsingCalendarParts(year, monthValue, dayOfMonth)
    return gregorianToSolarHijri(year, monthValue, dayOfMonth)
}

// Arithmetic Gregorian to Solar Hijri conversion based on day counts.
fun gregorianToSolarHijri(year: Int, month: Int, day: Int): PulsingCalendarParts {
    val gregorianMonthDays = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
    val gy = year
    val gm = month
    val gd = day
    val gy2 = if (gm > 2) gy + 1 else gy
    var days = 355666 + 365 * gy + ((gy2 + 3) / 4) - ((gy2 + 99) / 100) + ((gy2 + 399) / 400)
    days += gregorianMonthDays[gm - 1]
    days += gd
    // 12053 days make one 33-year cycle and 1461 make one 4-year group, and each quotient advances
    // the year.
    var y = -1595 + 33 * (days / 12053)
    days %= 12053
    y += 4 * (days / 1461)
    days %= 1461
    if (days > 365) {
        y += (days - 1) / 365
        days = (days - 1) % 365
    }
    // Days 0 to 185 fill six 31-day months and later days run in 30-day months, so day 186 gives
    // month 7, day 1.
    val month2 = if (days < 186) 1 + days / 31 else 7 + (days - 186) / 30
    val day2 = 1 + if (days < 186) days % 31 else (days - 186) % 30
    return PulsingCalendarParts(y, month2, day2)
}
