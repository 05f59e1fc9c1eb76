/*
 * Audience gender options, each paired with a fixed lowercase string value.
 */
package com.app.pulsing.feature.pulse.domain.model

enum class PulseAudienceGender(val wireValue: String) {
    Man("man"),
    Woman("woman"),
    Couple("couple"),
    AnyGender("any_gender"),
}
