/*
 * Enum of six pulse feature keys, each mapped to its own snake_case wireValue string.
 */
package com.app.pulsing.feature.pulse.domain.model

enum class PulseFeatureKey(val wireValue: String) {
    Audience("audience"),
    CompanionSkill("companion_skill"),
    Timing("timing"),
    Location("location"),
    Profession("profession"),
    Interests("interests");

    companion object {
        /**
         * Scans entries in declaration order for an exact, case-sensitive wireValue match; an
         * unknown string returns null.
         */
        fun fromWireValue(value: String): PulseFeatureKey? {
            return entries.firstOrNull { it.wireValue == value }
        }
    }
}
