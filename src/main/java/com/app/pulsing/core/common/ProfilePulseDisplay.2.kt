package com.app.pulsing.core.common

/**
 * Order is gender, age, participation, skill, profession, then interests. Blank entries are
 * removed, and for duplicates the first occurrence wins.
 */
fun ProfilePulseDisplaySource.present(language: AppLanguage): ProfilePulseDisplay {
    val copy = ProfilePulseDisplayCopy(language)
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

    // when_ and where stay null when their mode is unknown or incomplete.
    return ProfilePulseDisplay(
        categoryPath = categoryPath.joinToString(" | "),
        wants = wanted,
        when_ = copy.timing(this),
        where = copy.location(this)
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
