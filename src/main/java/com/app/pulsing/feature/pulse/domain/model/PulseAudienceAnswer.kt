/*
 * Holds the audience answers, each left null until chosen.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseAudienceAnswer(
    val gender: PulseAudienceGender? = null,
    val age: PulseAudienceAge? = null,
    val participation: PulseParticipation? = null,
) {
    /**
     * Evaluated once at construction, so copy() recomputes it; age must pass isValid(), not merely
     * be non-null.
     */
    val isComplete: Boolean = gender != null && age.isValid() && participation != null
}
