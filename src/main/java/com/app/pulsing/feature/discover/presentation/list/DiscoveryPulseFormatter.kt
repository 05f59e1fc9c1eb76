/*
 * Turns discovery domain models (public features, timing and location) into localized display
 * strings for the discovery list. The formatter holds only the app language, which chooses the
 * calendar and locale used for dates. The public composable methods `tags`, `timing` and
 * `location` hand off to private mappers that resolve string resources, and to date helpers that
 * parse server wire strings. The string lookups are composable, so those methods must run inside
 * composition, while the date helpers need no composition. Unknown wire values for skill,
 * experience and weekday map to null and are dropped.
 */
package com.app.pulsing.feature.discover.presentation.list

import android.icu.text.DateFormat
import android.icu.text.SimpleDateFormat
import android.icu.util.TimeZone
import androidx.compose.runtime.Composable
import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.discover.R
import com.app.pulsing.feature.discover.domain.model.DiscoveryAudienceAge
import com.app.pulsing.feature.discover.domain.model.DiscoveryCompanionGender
import com.app.pulsing.feature.discover.domain.model.DiscoveryInterest
import com.app.pulsing.feature.discover.domain.model.DiscoveryLocation
import com.app.pulsing.feature.discover.domain.model.DiscoveryParticipation
import com.app.pulsing.feature.discover.domain.model.DiscoveryPublicFeatures
import com.app.pulsing.feature.discover.domain.model.DiscoveryTiming
import com.app.pulsing.feature.discover.presentation.common.discoveryStringResource
import java.util.Date
import java.util.Locale
import kotlin.math.round

/**
 * The language passed in is the only state, and it affects just date formatting and the city
 * display value.
 */
internal class DiscoveryPulseFormatter(
    private val language: AppLanguage
) {
    @Composable
    fun tags(features: DiscoveryPublicFeatures?): List<String> {
        // A missing features object yields no tags rather than null.
        features ?: return emptyList()
        // Tags come out in a fixed order: gender, age, participation, companion skill, profession
        // title, level, experience, then interests. The trim, empty filter and `distinct` steps
        // keep the first occurrence, so if both skill levels are "professional" the tag shows
        // once.
        return buildList {
            features.audience?.let { audience ->
                audience.gender?.let { add(gender(it)) }
                // Age is added whenever an audience exists; a null gender or participation only
                // skips its own tag.
                add(age(audience.age))
                audience.participation?.let { add(participation(it)) }
            }
            features.companionSkillLevel?.let { skill(it)?.let(::add) }
            features.profession?.let { profession ->
                add(profession.title)
                profession.level?.let { skill(it)?.let(::add) }
                profession.experience?.let { experience(it)?.let(::add) }
            }
            // Interest titles are trimmed and deduplicated together with the other tags.
            addAll(features.interests.map(DiscoveryInterest::optionTitle))
        }
            .map(String::trim)
            .filter(String::isNotEmpty)
            .distinct()
    }

    /**
     * `Exact` yields null when its timestamp fails to parse. `Weekly` keeps the input weekday
     * order, drops unknown day values and joins the rest with an Arabic comma, so all-unknown days
     * leave an empty day part.
     */
    @Composable
    fun timing(timing: DiscoveryTiming?): String? =
        when (timing) {
            // Null timing gives null, so callers can hide the row.
            null -> null
            DiscoveryTiming.Now -> discoveryStringResource(R.string.discover_timing_now)
            DiscoveryTiming.Anytime -> discoveryStringResource(R.string.discover_timing_anytime)
            is DiscoveryTiming.Exact ->
                exactDate(timing.startsAt)?.let { (date, time) ->
                    discoveryStringResource(R.string.discover_timing_exact, date, time)
                }
            is DiscoveryTiming.Range -> {
                // Unlike `Exact`, a range whose dates fail to parse falls back to the raw wire
                // text instead of disappearing.
                val from = formattedDate(timing.startsOn) ?: timing.startsOn
                val to = formattedDate(timing.endsOn) ?: timing.endsOn
                discoveryStringResource(R.string.discover_timing_range, from, to)
            }
            is DiscoveryTiming.Weekly ->
                discoveryStringResource(
                    R.string.discover_timing_weekly,
                    timing.weekdays
                        .mapNotNull { weekday(it.wireValue) }
                        .joinToString("، "),
                    timing.time
                )
        }

    /**
     * A city yields null when the display value comes back null. A blank point label falls back to
     * the generic "selected point" text. An area without a radius yields null. `round` goes half
     * to even, so 1500.5 shows as 1500 and 1501.5 as 1502.
     */
    @Composable
    fun location(location: DiscoveryLocation?): String? =
        when (location) {
            null -> null
            DiscoveryLocation.Anywhere ->
                discoveryStringResource(R.string.discover_location_anywhere)
            is DiscoveryLocation.City ->
                discoveryCityLocationDisplayValue(
                    provinceName = location.province?.name,
                    cityName = location.city?.name,
                    language = language
                )?.let { location ->
                    discoveryStringResource(R.string.discover_location_city, location)
                }
            is DiscoveryLocation.Point ->
                location.label
                    ?.takeIf(String::isNotBlank)
                    ?.let { discoveryStringResource(R.string.discover_location_point, it) }
                    ?: discoveryStringResource(R.string.discover_location_point_selected)
            is DiscoveryLocation.Area ->
                location.radiusMeters?.let { radius ->
                    discoveryStringResource(
                        R.string.discover_location_area,
                        round(radius).toLong().toString()
                    )
                }
        }

    /**
     * The `when` is exhaustive, so a new gender value forces a mapping here.
     */
    @Composable
    private fun gender(gender: DiscoveryCompanionGender): String =
        discoveryStringResource(
            when (gender) {
                DiscoveryCompanionGender.Man -> R.string.discover_gender_man
                DiscoveryCompanionGender.Woman -> R.string.discover_gender_woman
                DiscoveryCompanionGender.Couple -> R.string.discover_gender_couple
                DiscoveryCompanionGender.AnyGender -> R.string.discover_gender_any
            }
        )

    /**
     * Specific ages pass one argument and ranges pass both bounds to the resource.
     */
    @Composable
    private fun age(age: DiscoveryAudienceAge): String =
        when (age) {
            DiscoveryAudienceAge.Any -> discoveryStringResource(R.string.discover_age_any)
            is DiscoveryAudienceAge.Specific -> discoveryStringResource(R.string.discover_age_specific, age.value)
            is DiscoveryAudienceAge.Range -> discoveryStringResource(R.string.discover_age_range, age.from, age.to)
        }

    /**
     * Every value other than `Solo` maps to the group text.
     */
    @Composable
    private fun participation(participation: DiscoveryParticipation): String =
        discoveryStringResource(
            if (participation == DiscoveryParticipation.Solo) {
                R.string.discover_participation_solo
            } else {
                R.string.discover_participation_group
            }
        )

    /**
     * Shared by the companion skill level and the profession level; any other value returns null,
     * and the caller then adds no tag.
     */
    @Composable
    private fun skill(value: String): String? =
        when (value) {
            "independent" -> discoveryStringResource(R.string.discover_skill_independent)
            "professional" -> discoveryStringResource(R.string.discover_skill_professional)
            "learning" -> discoveryStringResource(R.string.discover_skill_learning)
            else -> null
        }

    /**
     * Wire keys are matched exactly, so case or spacing differences return null.
     */
    @Composable
    private fun experience(value: String): String? =
        when (value) {
            "lt_1" -> discoveryStringResource(R.string.discover_experience_lt_1)
            "years_1_3" -> discoveryStringResource(R.string.discover_experience_years_1_3)
            "years_3_6" -> discoveryStringResource(R.string.discover_experience_years_3_6)
            "years_6_10" -> discoveryStringResource(R.string.discover_experience_years_6_10)
            "gt_10" -> discoveryStringResource(R.string.discover_experience_gt_10)
            else -> null
        }

    /**
     * This list only maps names; the display order comes from the caller's list.
     */
    @Composable
    private fun weekday(value: String): String? =
        when (value) {
            "saturday" -> discoveryStringResource(R.string.discover_weekday_saturday)
            "sunday" -> discoveryStringResource(R.string.discover_weekday_sunday)
            "monday" -> discoveryStringResource(R.string.discover_weekday_monday)
            "tuesday" -> discoveryStringResource(R.string.discover_weekday_tuesday)
            "wednesday" -> discoveryStringResource(R.string.discover_weekday_wednesday)
            "thursday" -> discoveryStringResource(R.string.discover_weekday_thursday)
            "friday" -> discoveryStringResource(R.string.discover_weekday_friday)
            else -> null
        }

    /**
     * The date uses the app-language locale, so Persian shows a Persian-calendar date. The time
     * always uses en-US with Latin digits in 24-hour form. Both formatters use the device's
     * default time zone.
     */
    private fun exactDate(value: String): Pair<String, String>? {
        val instant = parseServerDateTime(value) ?: return null
        val locale = formattingLocale()
        val date = SimpleDateFormat("yyyy/MM/dd", locale).format(instant)
        val time = SimpleDateFormat("HH:mm", Locale.forLanguageTag("en-US-u-nu-latn")).format(instant)
        return date to time
    }

    private fun formattedDate(value: String): String? {
        // Formatting in UTC keeps a value the helper resolves to UTC midnight on that same
        // calendar day, instead of shifting it back one day in zones west of UTC.
        val instant = discoveryRangeWireDateAtUtc(value) ?: return null
        return DateFormat.getDateInstance(DateFormat.MEDIUM, formattingLocale())
            .apply { timeZone = TimeZone.getTimeZone("UTC") }
            .format(instant)
    }

    // Tries each ISO-8601 pattern in turn and returns the first successful parse.
    private fun parseServerDateTime(value: String): Date? {
        val trimmed = value.trim()
        // The pattern with milliseconds is tried first. `XXX` accepts "Z" or offsets such as
        // +03:30, so a timestamp without an offset matches neither pattern.
        val patterns = listOf(
            "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
            "yyyy-MM-dd'T'HH:mm:ssXXX"
        )
        // A failed parse throws, and `runCatching` turns that into null. The `return` inside `let`
        // exits the whole function on the first success.
        patterns.forEach { pattern ->
            runCatching {
                SimpleDateFormat(pattern, Locale.US).apply {
                    // Strict parsing rejects out-of-range fields such as month 13 instead of
                    // rolling them over.
                    isLenient = false
                }.parse(trimmed)
            }.getOrNull()?.let { return it }
        }
        return null
    }

    /**
     * Persian selects the Persian calendar and any other language selects Gregorian. `nu-latn`
     * forces Latin digits in both.
     */
    private fun formattingLocale(): Locale =
        Locale.forLanguageTag(
            if (language == AppLanguage.Persian) {
                "fa-IR-u-ca-persian-nu-latn"
            } else {
                "en-US-u-ca-gregory-nu-latn"
            }
        )
}
