/*
 * Records a chosen profession tagged with its catalog revision, plus optional level and
 * experience.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseProfessionAnswer(
    val catalogRevision: Int,
    val profession: PulseProfession,
    val level: PulseSkillLevel? = null,
    val experience: PulseExperienceRange? = null,
) {
    /**
     * True only once both level and experience are set.
     */
    val isComplete: Boolean get() = level != null && experience != null
}
