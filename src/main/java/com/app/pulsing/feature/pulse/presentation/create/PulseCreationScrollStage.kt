/*
 * Works out which part of the creation flow should be on screen from the current step and the
 * answers given so far. For each feature step, it picks the first sub-stage whose answer is still
 * missing or incomplete, so partial answers send the user back to the earliest gap. scrollStage is
 * the only public entry. It dispatches to one helper per feature, and those helpers read only
 * answers and selectedProvinceId, so the result depends on the state alone.
 */
package com.app.pulsing.feature.pulse.presentation.create

import com.app.pulsing.feature.pulse.domain.model.PulseAudienceAge
import com.app.pulsing.feature.pulse.domain.model.PulseFeatureKey
import com.app.pulsing.feature.pulse.domain.model.PulseLocationAnswer
import com.app.pulsing.feature.pulse.domain.model.PulseTimingAnswer

/**
 * Pairs the step exactly as it is in the state with the content stage derived from it.
 */
data class PulseCreationScrollStage(
    val step: PulseFlowStep?,
    val content: PulseCreationContentStage
)

/**
 * Inclusive bounds that a specific age, or both ends of an age range, must fall within.
 */
private const val MINIMUM_AGE = 18
private const val MAXIMUM_AGE = 100

/**
 * A null or non-feature step, or an unmapped feature key, gives Generic. Interests has no
 * sub-stages.
 */
fun PulseCreationUiState.scrollStage(): PulseCreationScrollStage {
    val feature = currentStep as? PulseFlowStep.Feature
    val content = when (feature?.key) {
        PulseFeatureKey.Audience -> audienceStage()
        PulseFeatureKey.Timing -> timingStage()
        PulseFeatureKey.Location -> locationStage()
        PulseFeatureKey.Profession -> professionStage()
        PulseFeatureKey.Interests -> PulseCreationContentStage.Interests
        else -> PulseCreationContentStage.Generic
    }
    return PulseCreationScrollStage(currentStep, content)
}

/**
 * Checks in order: gender, then age, then participation. A null audience also counts as missing
 * gender, and the first branch smart-casts audience to non-null for the rest.
 */
private fun PulseCreationUiState.audienceStage(): PulseCreationContentStage {
    val audience = answers.audience
    return when {
        audience?.gender == null -> PulseCreationContentStage.AudienceGender
        !audience.age.isCompleteForUi() -> PulseCreationContentStage.AudienceAge
        else -> PulseCreationContentStage.AudienceParticipation
    }
}

/**
 * Range(48, 68) passes. Range(60, 50) fails because to must be at least from, and Specific(17)
 * fails on the lower bound.
 */
private fun PulseAudienceAge?.isCompleteForUi(): Boolean = when (this) {
    null -> false
    PulseAudienceAge.Any -> true
    is PulseAudienceAge.Specific -> value in MINIMUM_AGE..MAXIMUM_AGE
    is PulseAudienceAge.Range -> from in MINIMUM_AGE..MAXIMUM_AGE && to in from..MAXIMUM_AGE
}

/**
 * Any chosen timing kind goes to details; a null answer goes to the choice.
 */
private fun PulseCreationUiState.timingStage(): PulseCreationContentStage = when (answers.timing) {
    is PulseTimingAnswer.Exact,
    is PulseTimingAnswer.Range,
    is PulseTimingAnswer.Weekly,
    -> PulseCreationContentStage.TimingDetails
    else -> PulseCreationContentStage.TimingChoice
}

/**
 * Point or Area with no province asks for the province. With a province and a non-blank catalog
 * city, it shows the map; otherwise it asks for the city. A City answer never reaches the map, and
 * a null answer asks for the method.
 */
private fun PulseCreationUiState.locationStage(): PulseCreationContentStage = when (answers.location) {
    is PulseLocationAnswer.Point,
    is PulseLocationAnswer.Area,
    -> if (selectedProvinceId == null) {
        PulseCreationContentStage.LocationProvince
    } else if (!answers.location.catalogCityId().isNullOrBlank()) {
        PulseCreationContentStage.LocationMap
    } else {
        PulseCreationContentStage.LocationCity
    }
    is PulseLocationAnswer.City ->
        if (selectedProvinceId == null) {
            PulseCreationContentStage.LocationProvince
        } else {
            PulseCreationContentStage.LocationCity
        }
    else -> PulseCreationContentStage.LocationMethod
}

private fun PulseLocationAnswer?.catalogCityId(): String? = when (this) {
    is PulseLocationAnswer.Point -> cityId
    is PulseLocationAnswer.Area -> cityId
    is PulseLocationAnswer.City -> cityId
    else -> null
}

/**
 * A profession without a level asks for the level first; once the level is set, it moves on to
 * experience.
 */
private fun PulseCreationUiState.professionStage(): PulseCreationContentStage {
    val profession = answers.profession
    return when {
        profession == null -> PulseCreationContentStage.ProfessionChoice
        profession.level == null -> PulseCreationContentStage.ProfessionLevel
        else -> PulseCreationContentStage.ProfessionExperience
    }
}
