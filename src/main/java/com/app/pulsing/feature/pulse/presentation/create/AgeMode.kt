package com.app.pulsing.feature.pulse.presentation.create

/**
 * How an age is given: one value, a range, or any age.
 */
private enum class AgeMode {
    Specific,
    Range,
    Any
}
