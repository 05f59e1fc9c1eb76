/*
 * Solo or group participation, each paired with its serialized string.
 */
package com.app.pulsing.feature.pulse.domain.model

enum class PulseParticipation(val wireValue: String) {
    Solo("solo"),
    Group("group");
}
