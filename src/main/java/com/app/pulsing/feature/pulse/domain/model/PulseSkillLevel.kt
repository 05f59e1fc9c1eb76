/*
 * Defines three skill levels, each mapped to a fixed lowercase string in wireValue.
 */
package com.app.pulsing.feature.pulse.domain.model

enum class PulseSkillLevel(val wireValue: String) {
    Learning("learning"),
    Independent("independent"),
    Professional("professional"),
}
