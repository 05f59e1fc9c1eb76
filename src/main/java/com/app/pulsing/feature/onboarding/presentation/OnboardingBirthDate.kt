/*
 * Bridges the onboarding form's year, month and day strings and the shared birth-date rules. The
 * latest allowed date becomes string parts, and entered strings are parsed and age-checked under a
 * calendar chosen from the language. Dash-separated Gregorian strings are split and, for Persian,
 * converted to Solar Hijri parts.
 */
package com.app.pulsing.feature.onboarding.presentation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.PulsingBirthDate
import com.app.pulsing.core.common.isValidAdultBirthDate
import com.app.pulsing.core.common.latestAllowedBirthDate as latestAllowedPulsingBirthDate
import java.time.LocalDate

const val MINIMUM_ONBOARDING_AGE = 18

fun latestAllowedBirthDate(
    language: AppLanguage,
    today: LocalDate = LocalDate.now(),
): BirthDateParts {
    val date = latestAllowedPulsingBirthDate(language, today)
    return BirthDateParts(
        year = date.year.toString(),
        month = date.month.toString(),
        day = date.day.toString(),
    )
}

fun isAllowedOnboardingBirthDate(
    year: String,
    month: String,
    day: String,
    language: AppLanguage,
    today: LocalDate = LocalDate.now(),
): Boolean {
    // A non-integer or empty field rejects the date before the age check runs.
    val yearInt = year.toIntOrNull() ?: return false
    val monthInt = month.toIntOrNull() ?: return false
    val dayInt = day.toIntOrNull() ?: return false
    // Persian tags the parts as Solar Hijri and every other language as Gregorian.
    return isValidAdultBirthDate(
        PulsingBirthDate(
            year = yearInt,
            month = monthInt,
            day = dayInt,
            calendar = if (language == AppLanguage.Persian) "solar_hijri" else "gregorian",
        ),
        language,
        today,
    )
}

fun String.toBirthParts(language: AppLanguage): BirthDateParts? {
    // Non-numeric pieces are dropped before counting, so "1990-05-20" yields 1990, 5, 20, while
    // "1990-05" returns null.
    val parts = split('-').mapNotNull { it.toIntOrNull() }
    if (parts.size != 3) return null
    val date = if (language == AppLanguage.Persian) {
        // For example, 1990-05-20 converts to 1369, 2, 30.
        gregorianToSolarHijri(parts[0], parts[1], parts[2])
    } else {
        intArrayOf(parts[0], parts[1], parts[2])
    }
    return BirthDateParts(date[0].toString(), date[1].toString(), date[2].toString())
}

// Converts a Gregorian date to a Solar Hijri (Persian) date via a day count and 33-year cycles.
private fun gregorianToSolarHijri(year: Int, month: Int, day: Int): IntArray {
    // These are the cumulative days before each month in a common year; a month outside 1..12
    // throws on this lookup.
    val gregorianDaysBeforeMonth = intArrayOf(0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334)
    // Using year+1 after February counts the current year's leap day only for dates after it.
    val gy = if (month > 2) year + 1 else year
    val days = 355666 +
        365 * year +
        (gy + 3) / 4 -
        (gy + 99) / 100 +
        (gy + 399) / 400 +
        day +
        gregorianDaysBeforeMonth[month - 1]
    val cycle = days / 12053
    var remainingDays = days % 12053

    var solarYear = -1595 + 33 * cycle + 4 * (remainingDays / 1461)
    remainingDays %= 1461
    // For 1990-05-20, 89 cycles leave 9922 days, giving year 1366 and 1156 days, which then add 3
    // years and leave offset 60.
    if (remainingDays > 365) {
        solarYear += (remainingDays - 1) / 365
        remainingDays = (remainingDays - 1) % 365
    }

    val solarMonth: Int
    val solarDay: Int
    // Six 31-day months come first, then 30-day months, so offset 60 is month 2, day 30.
    if (remainingDays < 186) {
        solarMonth = 1 + remainingDays / 31
        solarDay = 1 + remainingDays % 31
    } else {
        solarMonth = 7 + (remainingDays - 186) / 30
        solarDay = 1 + (remainingDays - 186) % 30
    }
    return intArrayOf(solarYear, solarMonth, solarDay)
}
