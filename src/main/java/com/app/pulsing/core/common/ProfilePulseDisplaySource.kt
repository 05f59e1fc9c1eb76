/*
 * Holds the raw values needed to display a profile pulse: a category path, audience gender and age
 * settings, participation, companion skill, timing with weekdays, location, profession title and
 * interests. Every scalar is nullable, and only the two location city and province names have
 * defaults.
 */
package com.app.pulsing.core.common

data class ProfilePulseDisplaySource(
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
    val locationProvinceName: String? = null
)
