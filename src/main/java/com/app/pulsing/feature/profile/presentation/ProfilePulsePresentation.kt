/*
 * Turns a domain ProfilePulse into the shared display model for a given language. It copies the
 * pulse's fields into a ProfilePulseDisplaySource and calls that source's present.
 */
package com.app.pulsing.feature.profile.presentation

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.core.common.ProfilePulseDisplay
import com.app.pulsing.core.common.ProfilePulseDisplaySource
import com.app.pulsing.core.common.present
import com.app.pulsing.feature.profile.domain.model.ProfilePulse

/**
 * The arguments are passed by position, so their order must match the source constructor's
 * parameters.
 */
internal fun ProfilePulse.present(language: AppLanguage): ProfilePulseDisplay = ProfilePulseDisplaySource(
    categoryPath,
    audienceGender,
    audienceAgeMode,
    audienceAgeValue,
    audienceAgeFrom,
    audienceAgeTo,
    participation,
    companionSkill,
    timingMode,
    startsAt,
    startsOn,
    endsOn,
    timingTime,
    weekdays,
    locationMode,
    locationName,
    locationRadiusMeters,
    professionTitle,
    interests,
    locationCityName,
    locationProvinceName
).present(language)
