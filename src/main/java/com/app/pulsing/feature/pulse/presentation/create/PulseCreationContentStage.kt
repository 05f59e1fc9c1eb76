/*
 * Lists the content stages of pulse creation, from a generic stage through audience, timing,
 * location, profession and interests.
 */
package com.app.pulsing.feature.pulse.presentation.create

enum class PulseCreationContentStage {
    Generic,
    AudienceGender,
    AudienceAge,
    AudienceParticipation,
    TimingChoice,
    TimingDetails,
    LocationMethod,
    LocationProvince,
    LocationCity,
    LocationMap,
    ProfessionChoice,
    ProfessionLevel,
    ProfessionExperience,
    Interests,
}
