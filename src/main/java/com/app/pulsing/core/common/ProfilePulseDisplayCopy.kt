/*
 * Turns coded profile pulse fields into display labels, in Persian when the given language is
 * right-to-left and in English otherwise. Each public method maps one code, or the relevant fields
 * of a ProfilePulseDisplaySource, to a label. It returns null when the code is unknown or a needed
 * part is missing. Timing labels pass through private helpers that reformat dates with
 * displayDate, which keeps the raw string if canonicalBirthDateForLanguage gives null.
 */
package com.app.pulsing.core.common

import java.util.Locale

internal class ProfilePulseDisplayCopy(
    private val language: AppLanguage
) {
    /**
     * Fixed at construction; every label below branches on it, so any right-to-left language gets
     * the Persian text.
     */
    private val persian = language.isRightToLeft

    fun participation(value: String): String? =
        when (value) {
            "solo" -> if (persian) "تنهایی" else "One person"
            "group" -> if (persian) "گروهی" else "A group"
            else -> null
        }

    fun skill(value: String): String? =
        when (value) {
            "learning" -> if (persian) "در حال یادگیری" else "Learning"
            "professional" -> if (persian) "حرفه\u200cای و متخصص" else "Professional and expert"
            "independent" -> if (persian) "مستقل و باتجربه" else "Independent and experienced"
            else -> null
        }

    fun gender(value: String): String? =
        when (value) {
            "man" -> if (persian) "آقا" else "Man"
            "woman" -> if (persian) "خانم" else "Woman"
            "couple" -> if (persian) "زوج" else "Couple"
            "any_gender" -> if (persian) "جنسیت مهم نیست" else "Gender does not matter"
            else -> null
        }

    /**
     * "specific" needs audienceAgeValue and "range" needs both bounds; a missing value gives null
     * rather than a partial label.
     */
    fun age(source: ProfilePulseDisplaySource): String? =
        when (source.audienceAgeMode) {
            "specific" -> source.audienceAgeValue?.let { age ->
                if (persian) "$age سال" else "$age years old"
            }

            "range" -> ageRange(source.audienceAgeFrom, source.audienceAgeTo)
            "any" -> if (persian) "سن مهم نیست" else "Age does not matter"
            else -> null
        }

    /**
     * Both bounds are required; for example, 18 and 30 give "18 to 30 years old" in English.
     */
    private fun ageRange(from: Int?, to: Int?): String? =
        if (from == null || to == null) {
            null
        } else if (persian) {
            "$from تا $to سال"
        } else {
            "$from to $to years old"
        }

    fun timing(source: ProfilePulseDisplaySource): String? =
        when (source.timingMode) {
            "anytime" -> if (persian) "زمان مهم نیست" else "Time does not matter"
            "now" -> if (persian) "همین حالا" else "Right now"
            "range" -> rangeTiming(
                startsOn = source.startsOn,
                endsOn = source.endsOn
            )

            "weekly" -> weeklyTiming(
                weekdays = source.weekdays,
                time = source.timingTime
            )

            "exact" -> exactTiming(source.startsAt)
            else -> null
        }

    /**
     * For "city", null and blank names are dropped and the rest are joined, so a city with a blank
     * province shows only the city. If neither name remains, locationName is used. For "area",
     * locationName takes precedence over the radius. Unknown modes also fall back to locationName.
     */
    fun location(source: ProfilePulseDisplaySource): String? =
        when (source.locationMode) {
            "anywhere" -> if (persian) "مکان مهم نیست" else "Location does not matter"
            "city" -> listOfNotNull(source.locationCityName, source.locationProvinceName)
                .filter { value -> value.isNotBlank() }
                .takeIf { names -> names.isNotEmpty() }
                ?.joinToString(if (persian) "، " else ", ")
                ?: source.locationName

            "area" -> source.locationName
                ?: source.locationRadiusMeters?.let { radius ->
                    if (persian) "محدوده $radius متر" else "$radius m area"
                }

            "point" -> if (persian) "نقطه انتخاب\u200cشده روی نقشه" else "Selected point on the map"
            else -> source.locationName
        }

    /**
     * The text before 'T' is the date, and the first five characters after it are the time, so
     * "HH:MM:SS" shows as "HH:MM". Without a 'T', the whole value is treated as the date and only
     * the date is shown.
     */
    private fun exactTiming(value: String?): String? {
        val date = value?.substringBefore('T') ?: return null
        val time = value.substringAfter('T', missingDelimiterValue = "").take(5)
        val displayDate = displayDate(date)
        if (time.isBlank()) return displayDate
        return displayDate + (if (persian) "، ساعت " else " at ") + time
    }

    private fun rangeTiming(
        startsOn: String?,
        endsOn: String?
    ): String? {
        // Both ends must be present; a one-sided range yields null.
        if (startsOn == null || endsOn == null) return null
        val start = displayDate(startsOn)
        val end = displayDate(endsOn)
        return if (persian) {
            "از $start تا $end"
        } else {
            "$start to $end"
        }
    }

    private fun weeklyTiming(
        weekdays: List<String>,
        time: String?
    ): String? {
        // Unknown weekday codes are skipped by mapNotNull, and the result is null only if none are
        // recognised.
        if (weekdays.isEmpty() || time.isNullOrBlank()) return null
        val days = weekdays.mapNotNull(::weekday)
        if (days.isEmpty()) return null
        val dayText = days.joinToString(if (persian) "، " else ", ")
        return if (persian) {
            "هر هفته، $dayText ساعت $time"
        } else {
            "Weekly on $dayText at $time"
        }
    }

    /**
     * Each WEEKDAYS pair is read as the Persian label first and the English label second.
     */
    private fun weekday(value: String): String? =
        WEEKDAYS[value]?.let { labels -> if (persian) labels.first else labels.second }

    /**
     * Zero-pads to year/month/day, using Locale.US so the digits stay Latin in Persian text; for
     * example, year 1403, month 2, day 5 gives "1403/02/05". Input that cannot be parsed is
     * returned unchanged.
     */
    private fun displayDate(value: String): String {
        val date = canonicalBirthDateForLanguage(value, language)
            ?: return value

        return String.format(
            Locale.US,
            "%04d/%02d/%02d",
            date.year,
            date.month,
            date.day
        )
    }
}
