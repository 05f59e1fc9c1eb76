package com.app.pulsing.feature.pulse.domain.model

/**
 * isComplete lives in the body, so equals and hashCode ignore it while copy recomputes it. Zero or
 * nine selections give false.
 */
data class PulseInterestsAnswer(
    val catalogRevision: Int,
    val items: List<PulseInterestSelection>
) {
    // Evaluated once at construction: 1 to 8 selections, each with an option chosen.
    val isComplete: Boolean = items.size in 1..8 && items.all { it.option != null }
}
