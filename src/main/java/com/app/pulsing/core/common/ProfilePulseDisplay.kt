/*
 * Turns a ProfilePulseDisplaySource into strings for one language. present takes localized labels,
 * timing and location from a ProfilePulseDisplayCopy and joins the category path into the title.
 */
package com.app.pulsing.core.common

data class ProfilePulseDisplay(
    val title: String,
    val tags: List<String>,
    val timing: String?,
    val location: String?,
)

fun ProfilePulseDisplaySource.present(language: AppLanguage): ProfilePulseDisplay {
    val copy = ProfilePulseDisplayCopy(language)
    /**
     * Build order fixes tag order: gender, age, participation, skill, profession, then interests.
     * After blanks are dropped, distinct keeps the first of any repeated label.
     */
    val wanted = buildList {
        audienceGender?.let(copy::gender)?.let(::add)
        copy.age(this@present)?.let(::add)
        participation?.let(copy::participation)?.let(::add)
        companionSkill?.let(copy::skill)?.let(::add)
        professionTitle?.let(::add)
        addAll(interests)
    }
        .filter(String::isNotBlank)
        .distinct()

    // timing and location stay null when their mode is unknown or incomplete.
    return ProfilePulseDisplay(
        title = categoryPath.joinToString(" | "),
        tags = wanted,
        timing = copy.timing(this),
        location = copy.location(this)
    )
}

// Weekday id to its (Persian, English) labels.
internal val WEEKDAYS = mapOf(
    "saturday" to ("شنبه" to "Saturday"),
    "sunday" to ("یکشنبه" to "Sunday"),
    "monday" to ("دوشنبه" to "Monday"),
    "tuesday" to ("سه\u200cشنبه" to "Tuesday"),
    "wednesday" to ("چهارشنبه" to "Wednesday"),
    "thursday" to ("پنجشنبه" to "Thursday"),
    "friday" to ("جمعه" to "Friday")
)
