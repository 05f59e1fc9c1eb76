/*
 * Immutable value describing a profile pulse: its category path, audience, participation, timing,
 * location, profession and interests. Scalar fields are nullable raw strings or ints rather than
 * enums, while the three list fields are non-null and may be empty.
 */
package com.app.pulsing.feature.profile.domain.model

/**
 * Only the city and province names default to null, so callers must pass every other field.
 */
data class ProfilePulse(
    val id: String,
    val categoryPath: List<String>,
    val audienceGender: String?,
    val audienceAgeMode: String?,
    val audienceAgeValue: Int?,
    val audienceAgeFrom: Int?,
    val audienceAgeTo: Int?,
    val participation: String?,
    val companionSkill: String?,
    val timingMode: String?,
    val startsAt: String?,
    val startsOn: String?,
    val endsOn: String?,
    val timingTime: String?,
    val weekdays: List<String>,
    val locationMode: String?,
    val locationName: String?,
    val locationRadiusMeters: Int?,
    val professionTitle: String?,
    val interests: List<String>,
    val locationCityName: String? = null,
    val locationProvinceName: String? = null,
)
