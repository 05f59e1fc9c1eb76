/*
 * Pairs a category with an optional chosen option, which is null when none is given.
 */
package com.app.pulsing.feature.pulse.domain.model

data class PulseInterestSelection(
    val category: PulseInterestCategory,
    val option: PulseInterestOption? = null
)
