/*
 * Decides whether a birth date meets the minimum age, in the calendar the language selects:
 * English uses Gregorian and every other language uses Solar Hijri. The cutoff is today minus 18
 * years, converted with gregorianToSolarHijri when needed. A date must first exist by its
 * calendar's month lengths and then compare field by field against that cutoff.
 */
@file:JvmName("PulsingBirthDateKt")

package com.app.pulsing.core.common

import java.time.LocalDate
import java.time.YearMonth

const val MINIMUM_VERIFICATION_AGE = 18

fun latestAllowedBirthDate(language: AppLanguage, today: LocalDate = LocalDate.now()): PulsingBirthDate {
    val cutoff = today.minusYears(MINIMUM_VERIFICATION_AGE.toLong())
    return if (language == AppLanguage.English) {
        PulsingBirthDate(cutoff.year, cutoff.monthValue, cutoff.dayOfMonth, "gregorian")
    } else {
        val solar = gregorianToSolarHijri(cutoff.year, cutoff.monthValue, cutoff.dayOfMonth)
        PulsingBirthDate(solar.year, solar.month, solar.day, "solar_hijri")
    }
}

fun isValidAdultBirthDate(value: PulsingBirthDate, language: AppLanguage, today: LocalDate = LocalDate.now()): Boolean {
    if (!value.isRealDate()) return false
    val latest = latestAllowedBirthDate(language, today)
    // Compares year, then month, then day, so a date equal to the cutoff passes and someone
    // turning 18 today is accepted.
    return compareValuesBy(value, latest, PulsingBirthDate::year, PulsingBirthDate::month, PulsingBirthDate::day) <= 0
}

fun canonicalBirthDateForLanguage(canonicalGregorian: String?, language: AppLanguage): PulsingBirthDate? {
    // A null or malformed ISO string makes parse throw, and runCatching turns that into a null
    // result.
    val source = runCatching { LocalDate.parse(canonicalGregorian) }.getOrNull() ?: return null
    return if (language == AppLanguage.English) {
        PulsingBirthDate(source.year, source.monthValue, source.dayOfMonth, "gregorian")
    } else {
        val solar = gregorianToSolarHijri(source.year, source.monthValue, source.dayOfMonth)
        PulsingBirthDate(solar.year, solar.month, solar.day, "solar_hijri")
    }
}

fun daysInBirthMonth(year: Int, month: Int, calendar: String): Int {
    if (month !in 1..12) return 0
    if (calendar == "gregorian") return YearMonth.of(year, month).lengthOfMonth()
    return when {
        month <= 6 -> 31
        month <= 11 -> 30
        // Solar Hijri months 1 to 6 have 31 days, months 7 to 11 have 30, and month 12 has 30 only
        // in leap years.
        isSolarHijriLeapYear(year) -> 30
        else -> 29
    }
}

private fun PulsingBirthDate.isRealDate(): Boolean =
    day in 1..daysInBirthMonth(year, month, calendar)

// Leap years follow a 33-year cycle.
private fun isSolarHijriLeapYear(year: Int): Boolean {
    // Adding 33 keeps negative years in 0..32, so year -1 gives 32.
    val cycle = ((year % 33) + 33) % 33
    return cycle in setOf(1, 5, 9, 13, 17, 22, 26, 30)
}
