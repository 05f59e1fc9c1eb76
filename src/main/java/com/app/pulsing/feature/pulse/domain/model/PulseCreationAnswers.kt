/*
 * Holds the answers collected while creating a pulse, each null until set, with reach defaulting
 * to Everyone. isComplete(feature) picks the answer for one PulseFeatureKey and checks it,
 * treating a null answer as incomplete. Timing and location go through private extension checks
 * that match date and time strings against fixed patterns and bound coordinates and radius. Intent
 * and reach are not checked here.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseCreationAnswers(
    val audience: PulseAudienceAnswer? = null,
    val companionSkill: PulseSkillLevel? = null,
    val timing: PulseTimingAnswer? = null,
    val location: PulseLocationAnswer? = null,
    val profession: PulseProfessionAnswer? = null,
    val interests: PulseInterestsAnswer? = null,
    val intent: String? = null,
    val reach: PulseReach = PulseReach.Everyone
) {
    /**
     * The when covers every key with no else branch, so a new key needs a branch here. Comparing
     * with true turns a null answer into false.
     */
    fun isComplete(feature: PulseFeatureKey): Boolean = when (feature) {
        PulseFeatureKey.Audience -> audience?.isComplete == true
        PulseFeatureKey.CompanionSkill -> companionSkill != null
        PulseFeatureKey.Timing -> timing.isComplete()
        PulseFeatureKey.Location -> location.isComplete()
        PulseFeatureKey.Profession -> profession?.isComplete == true
        PulseFeatureKey.Interests -> interests?.isComplete == true
    }
}

// Accepted audience ages lie between 18 and 100.
internal fun PulseAudienceAge?.isValid(): Boolean = when (this) {
    is PulseAudienceAge.Specific -> value in 18..100
    is PulseAudienceAge.Range -> from in 18..100 && from <= to && to <= 100
    PulseAudienceAge.Any -> true
    null -> false
}

/**
 * Range compares startsOn and endsOn as strings, which orders correctly only because both match
 * the fixed-width yyyy-MM-dd pattern. Weekly rejects repeated days: a list holding the same day
 * twice has a distinct size of 1 against a size of 2.
 */
private fun PulseTimingAnswer?.isComplete(): Boolean = when (this) {
    PulseTimingAnswer.Now,
    PulseTimingAnswer.Anytime -> true
    is PulseTimingAnswer.Exact -> ExactDateTime.matches(startsAt)
    is PulseTimingAnswer.Range -> DateOnly.matches(startsOn) &&
        DateOnly.matches(endsOn) &&
        startsOn <= endsOn &&
        timeZone.isNotBlank() &&
        (time == null || LocalTime.matches(time))
    is PulseTimingAnswer.Weekly -> weekdays.isNotEmpty() &&
        weekdays.distinct().size == weekdays.size &&
        LocalTime.matches(time) &&
        timeZone.isNotBlank() &&
        expiration.isComplete()
    null -> false
}

private fun PulseWeeklyExpiration?.isComplete(): Boolean = when (this) {
    is PulseWeeklyExpiration.UntilDate -> DateOnly.matches(date)
    PulseWeeklyExpiration.Forever -> true
    null -> false
}

/**
 * Area radius must lie between 100 and 50,000 meters inclusive. Point and Area also need nonblank
 * province and city ids.
 */
private fun PulseLocationAnswer?.isComplete(): Boolean = when (this) {
    PulseLocationAnswer.Anywhere -> true
    is PulseLocationAnswer.City -> provinceId.isNotBlank() && cityId.isNotBlank()
    is PulseLocationAnswer.Point -> coordinate.isValid() && hasCatalogLocation()
    is PulseLocationAnswer.Area -> center.isValid() &&
        radiusMeters in 100..50_000 &&
        hasCatalogLocation()
    null -> false
}

private fun PulseLocationAnswer.Point.hasCatalogLocation(): Boolean =
    provinceId.isNotBlank() && cityId.isNotBlank()

private fun PulseLocationAnswer.Area.hasCatalogLocation(): Boolean =
    provinceId.isNotBlank() && cityId.isNotBlank()

private fun PulseCoordinate.isValid(): Boolean = latitude in -90.0..90.0 && longitude in -180.0..180.0

private val DateOnly = Regex("^\\d{4}-\\d{2}-\\d{2}$")
/**
 * This is a 24-hour HH:mm time, so 23:59 passes and 24:00 fails.
 */
private val LocalTime = Regex("^([01]\\d|2[0-3]):[0-5]\\d$")
/**
 * Seconds must be exactly 00, and an offset of Z or ±hh:mm is required.
 */
private val ExactDateTime = Regex("^\\d{4}-\\d{2}-\\d{2}T([01]\\d|2[0-3]):[0-5]\\d:00(Z|[+-]\\d{2}:\\d{2})$")
