/*
 * Turns pulse creation answers into localized preview text: a list of tags for audience, skill,
 * profession and interests, and single labels for the timing and location answers. Every string is
 * resolved through PulseCreationCopy, whose isPersian flag also controls date display and the city
 * separator.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.R
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAge
import com.app.pulsing.feature.pulse.domain.model.PulseAudienceGender
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseWeekday

/**
 * Tags follow a fixed order: gender, age, participation, skill, profession, then interests. Each
 * null answer is skipped, so empty answers yield an empty list.
 */
internal fun PulseCreationAnswers.previewTags(copy: PulseCreationCopy): List<String> = buildList {
    // AnyGender gets its own preview string instead of the general label from copy.gender.
    audience?.gender?.let { add(if (it == PulseAudienceGender.AnyGender) copy.text(R.string.pulse_creation_preview_gender_any) else copy.gender(it)) }
    // For a Range with from 18 and to 30, both numbers are passed as format arguments to the range
    // string.
    audience?.age?.let { add(when (it) {
        PulseAudienceAge.Any -> copy.text(R.string.pulse_creation_preview_age_any)
        is PulseAudienceAge.Specific -> copy.text(R.string.pulse_creation_preview_age_specific, it.value)
        is PulseAudienceAge.Range -> copy.text(R.string.pulse_creation_preview_age_range, it.from, it.to)
    }) }
    audience?.participation?.let { add(copy.participation(it)) }
    companionSkill?.let { add(copy.skill(it)) }
    profession?.let { add(it.profession.title) }
    // Interest items with no chosen option are dropped, and each remaining option title becomes
    // its own tag.
    interests?.items?.mapNotNull { it.option?.title }?.let { addAll(it) }
}

/**
 * Exact splits startsAt at 'T': the date part goes through pulseDateDisplay, and the first five
 * characters after it give hours and minutes, for example "18:30" from "18:30:00". Weekly joins
 * weekday labels with the Arabic comma in every language.
 */
internal fun PulseTimingAnswer.previewLabel(copy: PulseCreationCopy): String = when (this) {
    PulseTimingAnswer.Now -> copy.text(R.string.pulse_creation_timing_now)
    PulseTimingAnswer.Anytime -> copy.text(R.string.pulse_creation_preview_time_any)
    is PulseTimingAnswer.Exact -> copy.text(R.string.pulse_creation_preview_time_exact, pulseDateDisplay(startsAt.substringBefore('T'), copy.isPersian), startsAt.substringAfter('T').take(5))
    is PulseTimingAnswer.Range -> copy.text(R.string.pulse_creation_preview_time_range, pulseDateDisplay(startsOn, copy.isPersian), pulseDateDisplay(endsOn, copy.isPersian))
    is PulseTimingAnswer.Weekly -> copy.text(R.string.pulse_creation_preview_time_weekly, weekdays.joinToString("، ") { copy.weekdayLabel(it) }, time)
}

/**
 * City joins only the non-blank names, using an Arabic comma in Persian and a Latin comma
 * otherwise, so a city with no province shows just its name.
 */
internal fun PulseLocationAnswer.previewLabel(copy: PulseCreationCopy): String = when (this) {
    PulseLocationAnswer.Anywhere -> copy.text(R.string.pulse_creation_preview_location_any)
    is PulseLocationAnswer.City -> listOfNotNull(displayName, provinceName)
        .filter { it.isNotBlank() }.joinToString(if (copy.isPersian) "، " else ", ")
    is PulseLocationAnswer.Point -> copy.text(R.string.pulse_creation_preview_point)
    is PulseLocationAnswer.Area -> copy.text(R.string.pulse_creation_preview_area, radiusMeters)
}

/**
 * The when has no else branch, so adding a PulseWeekday value requires a new branch here.
 */
private fun PulseCreationCopy.weekdayLabel(day: PulseWeekday): String = text(
    when (day) {
        PulseWeekday.Saturday -> R.string.pulse_creation_weekday_saturday
        PulseWeekday.Sunday -> R.string.pulse_creation_weekday_sunday
        PulseWeekday.Monday -> R.string.pulse_creation_weekday_monday
        PulseWeekday.Tuesday -> R.string.pulse_creation_weekday_tuesday
        PulseWeekday.Wednesday -> R.string.pulse_creation_weekday_wednesday
        PulseWeekday.Thursday -> R.string.pulse_creation_weekday_thursday
        PulseWeekday.Friday -> R.string.pulse_creation_weekday_friday
    }
)

// Converts Persian and Arabic-Indic digits to ASCII digits.
internal fun String.withLatinDigits(): String = map { char ->
    when (char) {
        in '۰'..'۹' -> ('0' + (char - '۰'))
        in '٠'..'٩' -> ('0' + (char - '٠'))
        else -> char
    }
}.joinToString("")
