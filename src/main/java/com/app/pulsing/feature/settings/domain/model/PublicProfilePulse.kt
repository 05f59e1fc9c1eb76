/*
 * Holds one public profile pulse as plain values: category path, audience, timing, location and
 * interests, mostly as nullable strings and numbers.
 */
package com.app.pulsing.feature.settings.domain.model

/**
 * Lists are non-null, so none means empty; only the two location names default to null and may be
 * omitted.
 */
data class PublicProfilePulse(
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
