/*
 * Changes the location answer according to the app language and picks a default map center for
 * each language. The publication policy currently applies the same language rule as the creation
 * policy.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.core.common.AppLanguage
import com.app.pulsing.feature.pulse.domain.model.PulseCoordinate
import com.app.pulsing.feature.pulse.domain.model.PulseCreationAnswers
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer

/**
 * These ids are the fixed province and city assigned to point answers when the language is not
 * Persian.
 */
const val PULSE_TEHRAN_PROVINCE_ID = "ir-province-tehran"

const val PULSE_TEHRAN_CITY_ID = "ir-city-tehran-tehran"

/**
 * Persian gets its own center. Every other language shares a single fallback coordinate.
 */
internal fun pulseDefaultMapCenter(language: AppLanguage): PulseCoordinate = when (language) {
    AppLanguage.Persian -> PulseCoordinate(latitude = 35.6892, longitude = 51.3890)
    else -> PulseCoordinate(latitude = 25.2048, longitude = 55.2708)
}

/**
 * Only the location field is replaced. All other answers are copied unchanged.
 */
internal fun PulseCreationAnswers.withPulseLocationLanguagePolicy(language: AppLanguage): PulseCreationAnswers =
    copy(location = withPulseLocationLanguagePolicy(location, language))

internal fun PulseCreationAnswers.withPulsePublicationLocationPolicy(language: AppLanguage): PulseCreationAnswers =
    withPulseLocationLanguagePolicy(language)

// Outside Persian, points are pinned to the Tehran ids and city/area selections are dropped.
private fun withPulseLocationLanguagePolicy(
    location: PulseLocationAnswer?,
    language: AppLanguage,
): PulseLocationAnswer? = when (language) {
    // Persian answers pass through untouched, including city and area selections.
    AppLanguage.Persian -> location
    else -> when (location) {
        is PulseLocationAnswer.Point -> location.copy(
            provinceId = PULSE_TEHRAN_PROVINCE_ID,
            cityId = PULSE_TEHRAN_CITY_ID,
        )
        is PulseLocationAnswer.City,
        is PulseLocationAnswer.Area -> null
        // Anywhere and a missing answer are returned as they are for every language.
        PulseLocationAnswer.Anywhere,
        null -> location
    }
}
