/*
 * Three ways to state an age: specific, range or any.
 */
package com.app.pulsing.feature.pulse.presentation.create

internal enum class AgeMode {
    Specific,
    Range,
    Any
}
