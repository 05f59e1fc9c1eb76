/*
 * Converts a public profile pulse into the shared display model, so the preview reuses the common
 * pulse formatting.
 */
package com.app.pulsing.feature.settings.presentation.preview

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfilePulseDisplay
import com.app.pulsing.core.common.ProfilePulseDisplaySource
import com.app.pulsing.core.common.present
import com.app.pulsing.feature.settings.domain.model.PublicProfilePulse

/**
 * Passes the pulse fields to ProfilePulseDisplaySource by position, so their order must match its
 * constructor's parameters; the result is then formatted for the given language.
 */
fun PublicProfilePulse.present(language: AppLanguage): ProfilePulseDisplay = ProfilePulseDisplaySource(
    categoryPath, audienceGender, audienceAgeMode,
    audienceAgeValue, audienceAgeFrom, audienceAgeTo,
    participation, companionSkill, timingMode, startsAt,
    startsOn, endsOn, timingTime, weekdays, locationMode,
    locationName, locationRadiusMeters, professionTitle,
    interests, locationCityName, locationProvinceName,
).present(language)
